/*
 * Shows one bon (a note of products with its amounts) from the static field bon: its detail lines
 * load asynchronously through getDetailBon into produits, which backs the DetailBonAdapter, and
 * the summary text views are filled from the bon's own fields. When the bon is a SaveableBon whose
 * openForSave() returns true, the user can change quantities, delete lines and edit the
 * observation, and each edit ends in refreshData, which fetches the lines again, recalculates the
 * totals and saves. The printer connects in onResume and disconnects in onStop. A short press
 * prints through that connection, and a long press builds an A4 PDF, either from the bon or from
 * invoice data the server returns. The static bon and the basket lists in PanierActivity are
 * shared with other screens and are reset in onDestroy.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mazenrashed.printooth.data.printable.ImagePrintable;
import com.mazenrashed.printooth.data.printable.Printable;
import com.mazenrashed.printooth.data.printer.DefaultPrinter;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Annex.PostServerRequest5;
import com.zenrevel.triz.Annex.Printer.OussPrinter;
import com.zenrevel.triz.Annex.Printer.P25ConnectionException;
import com.zenrevel.triz.Annex.Printer.P25Connector;
import com.zenrevel.triz.Annex.Printer.PrinterConexion;
import com.zenrevel.triz.CustomViews.CardBordered;
import com.zenrevel.triz.Models.Adapters.DetailBonAdapter;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.BonCommande;
import com.zenrevel.triz.Models.Bons.BonFactory;
import com.zenrevel.triz.Models.Bons.BonRetour;
import com.zenrevel.triz.Models.Bons.BonVente;
import com.zenrevel.triz.Models.Bons.OnDeatilBonClickListener;
import com.zenrevel.triz.Models.Bons.SaveableBon;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Produit;
import com.zenrevel.triz.Models.ProduitPanier;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.Models.RaisonDeRetour;
import com.zenrevel.triz.Models.Session;
import com.zenrevel.triz.R;
import com.zenrevel.triz.Rapport.ExportationBon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports clicks on a detail line back here through onDetailBonClick, because
 * mAdapter.observer is set to this activity.
 */
public class DetailsBonActivity extends TransactionsActivity implements OnDeatilBonClickListener {
	/**
	 * The adapter keeps this exact list, so the code refills it with clear and addAll. Assigning a
	 * new list here would leave the adapter showing the old one.
	 */
	ArrayList<ProduitPanier> produits = new ArrayList<>();

	CardBordered cardBordered;
	Bundle bundle;
	String observation = "";
	ArrayList<RaisonDeRetour> RaisonList = new ArrayList<>();
	RaisonDeRetour reasonSelected;
	PrinterConexion printerConexion;
	/**
	 * Only onConnectionSuccess sets this to true, and the short-press print path does nothing
	 * while it is false. The long-press A4 path does not check it.
	 */
	boolean print = false;
	CardBordered btnImprim;
	/**
	 * Reset to 0 each time the quantity dialog opens and after a failed parse, so an empty field
	 * on validation counts as 0.
	 */
	double Qntcrd = 0;
	double Qntpes = 0;
	TextView caisseDeposerTV,caisseRetournerTV,soldeCaisseTV;
	TextView totaleTTC,versementTV,ancienSoldeTV;
	TextView nouveauSoldeTV,numBonTV,dateTV;
	TextView remiseTV,observationTV,reasonretour,tvaTV;
	LinearLayout observ,reason;
	
	TextView factureProTV;
	CardBordered buttonFactureProPdf;
	CardBordered PdfFacture;
	String IsIDFact;
	/**
	 * Toggled by buttonFactureProPdf. When true, a long press on btnImprim fetches invoice data
	 * from the server instead of generating the plain A4 report.
	 */
	Boolean isDemandeFacture = false;
	
	JSONArray recherchefinal = new JSONArray();
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_details_bon);
	}
	DetailBonAdapter mAdapter;
	RecyclerView mRecyclerView;
	/**
	 * Set by the screen that starts this activity. A null value makes onCreate create a new bon
	 * from the "type" extra, and onDestroy sets it back to null so that the next opening starts
	 * without it.
	 */
	public static Bon bon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		bundle = getIntent().getExtras();
		
		super.onCreate(savedInstanceState);
		bundle = getIntent().getExtras();
		totaleTTC = findViewById(R.id.detailBon_ttc);
		versementTV = findViewById(R.id.detailBon_versement);
		caisseDeposerTV = findViewById(R.id.detailBon_caisseDeposer);
		caisseRetournerTV = findViewById(R.id.detailBon_caisseRetourner);
		soldeCaisseTV = findViewById(R.id.detailBon_soldeCaisse);
		ancienSoldeTV = findViewById(R.id.detailBon_ancienSolde);
		nouveauSoldeTV = findViewById(R.id.detailBon_nouveauSolde);
		numBonTV = findViewById(R.id.detailBon_numBon);
		dateTV = findViewById(R.id.detailBon_date);
		remiseTV = findViewById(R.id.detailBon_remise);
		observationTV = findViewById(R.id.detailBon_observation);
		reasonretour = findViewById(R.id.detailBon_retour);
		tvaTV = findViewById(R.id.detailBon_tva);
		observ = findViewById(R.id.detailBon_divObservation);
		factureProTV = findViewById(R.id.detailBon_facturePro);
		
		
		btnImprim = findViewById(R.id.buttonImprim);
		buttonFactureProPdf = findViewById(R.id.buttonFactureProPdf);
		
		Outils.DisplayViewPrivilage("Imprimer");
		
		observ.setVisibility(View.GONE);
		

		// The list is empty at this point and fills once getDetailBon calls After.
		mRecyclerView = findViewById(R.id.Div_Affich);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mAdapter = new DetailBonAdapter(this, produits);
		mAdapter.observer = this;
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		// Each connection callback sets print and colours btnImprim: orange while connecting,
		// green on success, red on cancel, failure or disconnect.
		printerConexion = new PrinterConexion(new P25Connector.P25ConnectionListener() {
			@Override public void onStartConnecting() {Log.i("prr","======> onStartConnecting");
				print = false;
				btnImprim.setCustomBackground(getResources().getColor(R.color.orange));
			}
			@Override public void onConnectionCancelled() {Log.i("prr","======> onConnectionCancelled ");
				print = false;
				btnImprim.setCustomBackground(getResources().getColor(R.color.red));
			}
			@Override public void onConnectionSuccess() {Log.i("prr","======> onConnectionSuccess ");
				print = true;
				btnImprim.setCustomBackground(getResources().getColor(R.color.green));
			}
			@Override public void onConnectionFailed(String error) {Log.i("prr","======> onConnectionFailed");
				print = false;
				btnImprim.setCustomBackground(getResources().getColor(R.color.red));
				// retry connecting to the printer after a short delay, while the screen is shown (onResume
				// connects again after a stop)
				new Handler().postDelayed(()->{
					if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
					try {
						printerConexion.connect();
					} catch (P25ConnectionException e) {
						e.printStackTrace();
					}
				},1000);
			
			}
			
			@Override public void onDisconnected() {
				print = false;
				btnImprim.setCustomBackground(getResources().getColor(R.color.red));
			}
		});
		LinearLayout Div_ModePaiement = findViewById(R.id.detailBon_divEcheance);
		Div_ModePaiement.setVisibility(View.GONE);
		if(bon != null) {
			if(bundle.getString("isLocale")!=null) {
				Boolean isNotLocale = bundle.getString("isLocale").equals("false");
				boolean isBonRetour = bon instanceof BonRetour;
				if(isBonRetour && isNotLocale != null) {
					Log.e("ddd","isLocale "+isNotLocale);
					((BonRetour)bon).isLocale = false;
				}
			}
			
			// These callbacks wrap their UI work in runOnUiThread. After also assigns the same
			// details list to both PanierActivity.produitsSelected and bon.details, so later
			// removals through either name change the other.
			bon.getDetailBon(new doAfterBeforeGettingBon() {
				@Override public void before() {
					runOnUiThread(()->{
						Outils.showProgress(DetailsBonActivity.this);
						Toast.makeText(getApplicationContext(),"Starts ..",Toast.LENGTH_SHORT).show();
					});
				}
				@Override public void echec(Exception e) {
					runOnUiThread(()->{
						Outils.dismissProgress();
						Toast.makeText(getApplicationContext(),"erroooor ..",Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					});
				}
				@Override public void After(ArrayList<?> details) {
					Log.e("ddd","details"+details);
					PanierActivity.produitsSelected = (ArrayList<Produit>) details;
					bon.details = (ArrayList<ProduitPanier>) details;
					runOnUiThread(()->{
						// addAll with no clear suffices here because produits is still empty on
						// first load. refreshData clears the list first.
						produits.addAll((Collection<? extends ProduitPanier>) details);
						Outils.dismissProgress();
						mAdapter.notifyDataSetChanged();
					});
					
				}
			});
			
			
			
			// Only a BonVente shows the payment and cash section, filled from its caisse. Every
			// other type hides the cash block.
			if(bon instanceof  BonVente) {
				Div_ModePaiement.setVisibility(View.VISIBLE);
				caisseDeposerTV.setText(""+((BonVente) bon).caisse.caisseDeposer);
				caisseRetournerTV.setText(""+((BonVente) bon).caisse.caisseRetourner);
				soldeCaisseTV.setText(Outils.formatMoney(((BonVente) bon).caisse.soldeCaisse)+" "+ Outils.StringRessource(R.string.Units_da));
				
			}
			else {
				LinearLayout div_caisse = findViewById(R.id.detailBon_divCaisse);
				div_caisse.setVisibility(View.GONE);
			}
			
			
		}else{
			// With no bon passed in, a new one is made from the "type" extra. A new return then
			// asks straight away for its reason.
			LinearLayout div_caisse = findViewById(R.id.detailBon_divCaisse);
			div_caisse.setVisibility(View.GONE);
			
			bon = BonFactory.create(Bon.getTypeBon(bundle.getString("type")));
			if(bon instanceof BonRetour) boit_dialoge_Raison();
			 
		}
		// The observation editor opens only for a saveable bon that is still open for saving.
		// Otherwise the tap does nothing.
		observ.setOnClickListener(vv->{
			if(bon instanceof  SaveableBon){
				if(((SaveableBon)bon).openForSave()){
					boit_dialoge_Commande_Observation();
				}
			}
		});
		if(bon instanceof BonCommande){ observ.setVisibility(View.VISIBLE);
			observationTV.setText(((BonCommande)bon).observation);}
		if(bon instanceof BonVente){ observ.setVisibility(View.VISIBLE);
			observationTV.setText(((BonVente)bon).observation);}

		// Short press: print to the connected printer, ignored until the connection succeeds.
		btnImprim.setOnClickListener(vv->{ if(print){
			generateRepport(false);
		}});
		// Long press: returns true so that the long press is not also handled as a click.
		btnImprim.setOnLongClickListener(vv->{
			Log.e("dddisDemandeFacture"," isDemandeFacture "  + isDemandeFacture);
			if(isDemandeFacture) {
				getFactureInfo();
			} else {
				generateRepport(true);
			}
			return true; });
		
		btnImprim.setOnClickListener(vv->{ if(print){
			generateRepport(false);
		}});
		
		// Each tap flips the invoice request, showing "Oui" on green or "Non" on red.
		buttonFactureProPdf.setOnClickListener(vv-> {
			isDemandeFacture = !isDemandeFacture;
			if(isDemandeFacture){
				factureProTV.setText("Oui");
				buttonFactureProPdf.setCustomBackground(getResources().getColor(R.color.green));
				Log.e("dddis","isDemandeFacture apres click if "  + isDemandeFacture);
			}
			else{
				factureProTV.setText("Non");
				buttonFactureProPdf.setCustomBackground(getResources().getColor(R.color.red));
				Log.e("dddis","isDemandeFacture apres click else "  + isDemandeFacture);
			}
			
		});
		
		// Runs before the detail lines arrive, using the totals already stored in the bon.
		// refreshData calls it again after recalculating.
		setUpViewsData(bon);
	}
	
	
	/**
	 * When isPageA4 is true, the PDF that ExportationBon wrote is shared after a fixed 4-second
	 * delay. Otherwise the PDF pages become bitmaps, each bitmap becomes one
	 * centred image printable, and its byte chunks are sent to the printer in order. Any exception
	 * is only logged, and the user gets no message.
	 */
	public void generateRepport(boolean isPageA4){
		try {
			if(isPageA4){
				Outils.showProgress(DetailsBonActivity.this);
				ExportationBon.genererRapport(bon,isPageA4,DetailsBonActivity.this);
				// The shared file is whatever ExportationBon.lastPdfPath holds when the delay
				// ends.
				new Handler().postDelayed(()->{
					Outils.dismissProgress();
					Outils.sharePdfOnMail(DetailsBonActivity.this,ExportationBon.lastPdfPath);
				},4000);
			}
			else{
				ExportationBon.genererRapport(bon,isPageA4,DetailsBonActivity.this);
				// The printer path reads lastPdfPath as soon as genererRapport returns, with no
				// delay.
				ArrayList<Bitmap> bitmaps = Outils.generateImageFromPdf(DetailsBonActivity.this,ExportationBon.lastPdfPath,570,500);
				ArrayList<Printable> printables = new ArrayList<>();
				for (Bitmap b: bitmaps) {
					printables.add(new ImagePrintable.Builder(b).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
				}
				
				for (Printable p: printables) {
					// Each printable gives a list of byte chunks for OussPrinter, and the chunks
					// are sent one by one so that each image prints in page order.
					for(byte[] ar : p.getPrintableByteArray(new OussPrinter())){
						printerConexion.print(ar);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Same flow as generateRepport, but it builds the invoice from the server's JSON.
	 */
	public void generateRepportFacture(boolean isPageA4,JSONObject result){
		try {
			if(isPageA4){
				Outils.showProgress(DetailsBonActivity.this);
				// result is the JSON object that getFactureInfo parsed from the server reply.
				ExportationBon.genererFacturepreforma(bon,isPageA4,DetailsBonActivity.this,result);
				new Handler().postDelayed(()->{
					Outils.dismissProgress();
					Outils.sharePdfOnMail(DetailsBonActivity.this,ExportationBon.lastPdfPath);
				},4000);
			}
			else{
				ExportationBon.genererFacturepreforma(bon,isPageA4,DetailsBonActivity.this,result);
				ArrayList<Bitmap> bitmaps = Outils.generateImageFromPdf(DetailsBonActivity.this,ExportationBon.lastPdfPath,570,500);
				ArrayList<Printable> printables = new ArrayList<>();
				for (Bitmap b: bitmaps) {
					printables.add(new ImagePrintable.Builder(b).setAlignment(DefaultPrinter.Companion.getALIGNMENT_CENTER()).build());
				}
				
				for (Printable p: printables) {
					for(byte[] ar : p.getPrintableByteArray(new OussPrinter())){
						printerConexion.print(ar);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onResume() {
		// Connects again on every resume, paired with the disconnect in onStop. A failed attempt
		// then retries through the listener while the screen stays started.
		super.onResume();
		try {
			printerConexion.connect();
		} catch (P25ConnectionException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Amounts go through Outils.formatMoney followed by the unit string. The tax rate is shown
	 * raw, so a tva of 19 reads "19%".
	 */
	public void setUpViewsData(Bon bon){
		numBonTV.setText(bon.getId());
		dateTV.setText(bon.getDate()+" "+bon.time);
		totaleTTC.setText(Outils.formatMoney(bon.montant)+" "+Outils.StringRessource(R.string.Units_da));
		versementTV.setText(Outils.formatMoney(bon.versement)+" "+Outils.StringRessource(R.string.Units_da));
		ancienSoldeTV.setText(Outils.formatMoney(bon.ancienSolde)+" "+Outils.StringRessource(R.string.Units_da));
		nouveauSoldeTV.setText(Outils.formatMoney(bon.nouveauSolde)+" "+Outils.StringRessource(R.string.Units_da));
		remiseTV.setText(Outils.formatMoney(bon.remise)+" "+Outils.StringRessource(R.string.Units_da));
		tvaTV.setText(""+bon.tva+"%");
	}
	
	/**
	 * Same fetch as in onCreate but with no progress dialog. After recalculates, saves through
	 * updateBon on the callback's thread, then replaces the list contents and summary on the UI
	 * thread.
	 */
	public void refreshData(){
		bon.getDetailBon(new doAfterBeforeGettingBon() {
			@Override public void before() {
				runOnUiThread(()-> {
					Toast.makeText(getApplicationContext(), "Starts ..", Toast.LENGTH_SHORT).show();
				});
			}
			@Override public void echec(Exception e) {
				runOnUiThread(()-> {
					Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				});
			}
			@Override public void After(ArrayList<?> details) {
				bon.details = (ArrayList<ProduitPanier>) details;
				bon.calculeTotaleBon();
				updateBon();
				runOnUiThread(()->{
					produits.clear();
					produits.addAll((Collection<? extends ProduitPanier>) details);
					mAdapter.notifyDataSetChanged();
					setUpViewsData(bon);
				});
				
			}
		});
	}
	
	
	/**
	 * Bons that are not SaveableBon are left unchanged, so viewing a read-only bon never writes
	 * it.
	 */
	public void updateBon(){
		if(bon instanceof  SaveableBon) {
			bon.calculeTotaleBon();
			((SaveableBon) bon).update();
		}
	}
	/**
	 * A new return takes its reason among those the server gave (stored by home); the return sends
	 * the reason's id.
	 */
	private void boit_dialoge_Raison(){
		RaisonList = new ArrayList<>(new RaisonDeRetour().getAllRaisonDeRetour());
		String[] raisons = new String[RaisonList.size()];
		for (int i = 0; i < raisons.length; i++)
			raisons[i] = Session.getInstance().isArabe ? RaisonList.get(i).raison_ar : RaisonList.get(i).raison;
		new AlertDialog.Builder(this).setTitle(R.string.Retour_raison).setItems(raisons, (d, which) -> {
			// which indexes both raisons and RaisonList. The chosen reason's id is stored on the
			// return and saved at once.
			reasonSelected = RaisonList.get(which);
			((BonRetour) bon).reason = reasonSelected.id;
			updateBon();
			reasonretour.setText(raisons[which]);
		}).show();
	}
	
	/**
	 * The editor is prefilled with the current observation and cannot be closed by touching
	 * outside. Confirming updates the text view, the bon and its saved copy, then hides the
	 * dialog.
	 */
	private void boit_dialoge_Commande_Observation(){
		View v = getLayoutInflater().inflate(R.layout.div_dialoge_obsevation,null);
		AlertDialog.Builder mb = new AlertDialog.Builder(this,R.style.MyDialogTheme);
		mb.setView(v);
		EditText observe =  v.findViewById(R.id.observation_description);
		observe.setText(((BonCommande)bon).observation);
		AlertDialog ad = mb.create();
		ad.show();
		
		ad.setCanceledOnTouchOutside(false);
		Button b =  v.findViewById(R.id.button_Observation);
		b.setOnClickListener(vv->{
			String obs = observe.getText().toString();
			observationTV.setText(obs);
			((BonCommande)bon).observation = obs;
			((BonCommande)bon).update();
			ad.hide();
		});
		
	}
	
	@Override protected void dontShowButtons(ArrayList<Integer> ids) {
		// Refresh and validate are always hidden. Plus is also hidden when a bon exists that is
		// not an open SaveableBon, and it stays when bon is still null.
		ArrayList<Integer> buttonsToHide = new ArrayList<>(Arrays.asList(R.id.transactionView_refresh));
		buttonsToHide.add(R.id.transactionView_valider);
		if(bon != null && !((bon instanceof SaveableBon) && ((SaveableBon)bon).openForSave())){
			buttonsToHide.add(R.id.transactionView_plus);
		}
		
		super.dontShowButtons(buttonsToHide);
	}
	@Override protected void onPlusButtClick() {
		super.onPlusButtClick();
		// Opens the basket to add products. Coming back triggers onRestart, which reloads the
		// lines.
		Intent i = new Intent(this,PanierActivity.class);
		startActivityForResult(i,2);
	
	}
	@Override public void onDetailBonClick(ProduitPanier pr, View v) {
		// The menu appears only for an open saveable bon. Item ids 0, 1 and 2 select the switch
		// cases below.
		if(bon instanceof  SaveableBon) { if(((SaveableBon)bon).openForSave()) {
			PopupMenu popup = new PopupMenu(this, v);
			popup.getMenu().add(Menu.NONE, 0, Menu.NONE, getResources().getString(R.string.Panier_changeQty));
			popup.getMenu().add(Menu.NONE, 1, Menu.NONE, getResources().getString(R.string.Panier_deleteItem));
			popup.getMenu().add(Menu.NONE, 2, Menu.NONE, getResources().getString(R.string.Panier_deleteAll));
			
			popup.setOnMenuItemClickListener(item -> {
				switch (item.getItemId()) {
					case 0:
						boit_dialoge_Modifier_Qnt(pr);
					
						break;
					case 1:
						// The line is deleted and reset, then dropped from produitsSelected, which
						// is the same list object as bon.details after loading.
						pr.delete();
						pr.resetQty();
						PanierActivity.produitsSelected.remove(pr);
						// also reset the matching product in the basket list
						int index = PanierActivity.produits.indexOf(pr);
						if (index != -1) {
							((ProduitPanier) PanierActivity.produits.get(index)).resetQty();
						}
						
						break;
					
					case 2:
						// Deletes every shown line, then empties the basket selection and resets
						// each basket product's quantity, casting each one to ProduitPanier.
						for (ProduitPanier p : produits) {
							p.delete();
						}
						PanierActivity.produitsSelected = new ArrayList<>();
						for (Produit p : PanierActivity.produits) {
							((ProduitPanier) p).resetQty();
						}
						break;
				}
				// Runs after every choice, including case 0, where the quantity dialog has only
				// just opened. Validating that dialog refreshes again.
				refreshData();
				return true;
				
			});
			popup.show();
		}
		}
	}
	
	@Override protected void onStop() {
		super.onStop();
		// Releases the printer each time the screen stops. The retry in onConnectionFailed also
		// stops below STARTED.
		printerConexion.disconect();
	}
	@Override protected void onDestroy() {
		super.onDestroy();
		// An open saveable bon left with no selected products is deleted as the screen closes.
		if(bon instanceof SaveableBon &&  ((SaveableBon)bon).openForSave() && PanierActivity.produitsSelected.size()==0 ){
			((SaveableBon)bon).delete();
		}
		// Clearing the shared static state means the next opening of this screen or the basket
		// starts without this bon's data.
		bon = null;
		
        PanierActivity.produits = new ArrayList<>();
        PanierActivity.produitsSelected = new ArrayList<>();
		
	}
	@Override protected void onRestart() {
		super.onRestart();
		// Reloads the lines and totals whenever the screen comes back, for example after the
		// basket closes.
		refreshData();
		
	}
	@Override protected void onPrevButtClick() {
		super.onPrevButtClick();
	}
	private void boit_dialoge_Modifier_Qnt(ProduitPanier pr){
		View v = getLayoutInflater().inflate(R.layout.div_dialoge_modifer_qnt_produit,null);
		AlertDialog.Builder mb = new AlertDialog.Builder(this,R.style.MyDialogTheme);
		mb.setView(v);
		// Reset so that values from a previous dialog never carry over into this one.
		Qntcrd = 0;
		Qntpes = 0;
		CardView crtCard = v.findViewById(R.id.divModfQ_crtCard);
		CardView piecescard = v.findViewById(R.id.divModfQ_piecescard);
		EditText crd = v.findViewById(R.id.divModfQ_carton);
		EditText piece = v.findViewById(R.id.divModfQ_pieces);
		TextView colissage = v.findViewById(R.id.divModfQ_colissage);
		TextView prix = v.findViewById(R.id.divModfQ_prix);
		TextView nom = v.findViewById(R.id.divModfQ_nom);
		// With a colissage of 1, only the carton field is shown.
		if(pr.colissage == 1){ piecescard.setVisibility(View.GONE);}
		nom.setText(""+pr.nom);
		prix.setText(Outils.StringRessource(R.string.Panier_prix)+" "+pr.prix);
		colissage.setText(Outils.StringRessource(R.string.Panier_colissage)+" " + pr.colissage);
		// Prefilled with the line's current carton and piece quantities.
		crd.setText(""+pr.getCartonQty());
		piece.setText(""+pr.getPieceQty());
		AlertDialog ad = mb.create();
		ad.show();
		
		ad.setCanceledOnTouchOutside(false);
		Button b =  v.findViewById(R.id.divModfQ_valider);
		Button anl =  v.findViewById(R.id.divModfQ_annuler);
		// The validate listener receives both fields, the product line and the dialog, so that it
		// can apply the quantities and close the dialog.
		b.setOnClickListener(new ModifierQntClickListener(this, crd, piece, pr, ad));
		anl.setOnClickListener(vv->{ ad.hide(); });
		
	}
	
	/**
	 * Parses both fields, then writes pieces before cartons. For example, carton "2.7" with an
	 * empty piece field gives Qntcrd 2.7 and Qntpes 0, and the cast sets 2 cartons.
	 */
	void onModifierQntValider(EditText crd, EditText piece, ProduitPanier pr, AlertDialog ad, View vv){
			try {
				if(!crd.getText().toString().isEmpty()){
					Qntcrd = Double.parseDouble(crd.getText().toString());
				}
				if(!piece.getText().toString().isEmpty()){
					Qntpes = Double.parseDouble(piece.getText().toString());
				}
			} catch (NumberFormatException e) {
				// A lone decimal point is no quantity: the dialog stays open for a correction, with
				// the values reset as when it opened.
				Qntcrd = 0;
				Qntpes = 0;
				return;
			}
			
			pr.setPieceQty(Qntpes);
			pr.setCartonQty((int) Qntcrd);
			
			// A resulting total quantity of zero deletes the line. Otherwise the line is saved,
			// and the refresh then shows the new totals.
			if(pr.quantity == 0){ pr.delete();}
			else{pr.save();}
			refreshData();
			
			ad.hide();
	}
	
	public void getFactureInfo() {
		// The logged link leaves out the token that the request URL below carries.
		Log.i("ppp","lien = " + String.format("/api/triz/client/%s/infos/infoFacture?IsIDFact=%s", Transaction.getClientId(),bon.id));
		Session.getInstance().ajax.setUrlRead(String.format("/api/triz/client/%s/infos/infoFacture?token=%s&IsIDFact=%s", Transaction.getClientId(), Transaction.getToken(),bon.id));
	
		Log.e("ght", "id "+Transaction.getClientId());
		// GET with no extra parameters. before() shows the progress directly, while the other
		// callbacks switch to the UI thread.
		Session.getInstance().ajax.get(
				new HashMap<>(), new PostServerRequest5.doBeforAndAfterGettingData() {
					@Override public void before() {
						Outils.showProgress(DetailsBonActivity.this);
					}
					@Override public void echec(Exception e) {
						runOnUiThread(()->{
							Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
							Outils.dismissProgress();
							// On failure, a toast and a popup are shown, and both popup actions do
							// nothing.
							Outils.showPopup(DetailsBonActivity.this, new BoxConfirmCallback() {
								@Override public void onConfirm() {}
								@Override public void onCancel() {}
							});
							e.printStackTrace();
						});
					}
					@Override public void After(String result) {
						Log.e("dddgenere","result = "+result);
						runOnUiThread(()->{
							Outils.dismissProgress();
							try {
								JSONObject factureinfo = new JSONObject(result);
								// Only a BonCommande keeps the returned IDFact as its invoice
								// number and saves it. The A4 invoice is then generated for every
								// bon type.
								if (bon instanceof BonCommande) {
									((BonCommande)bon).numFactureBon = factureinfo.getString("IDFact");
									((BonCommande)bon).update();
								}
								Log.e("dddgenere","recherchefinal = "+factureinfo);
								generateRepportFacture(true,factureinfo);
							} catch (JSONException e) {
								// A malformed reply is only logged. The progress has already been
								// dismissed, so the screen stays usable.
								e.printStackTrace();
								Log.e("dddgenere","message = "+e.getMessage());
								
							}
						});
					}
				});
	}
	
}
