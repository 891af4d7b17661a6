/*
 * Shows sale vouchers in a list, fetched in pages by date through BonVente.getVenteByDate. The
 * adapter holds the same bonVentes list that each fetch appends to, and every finished fetch sets
 * offset to the list size, so the next call continues where the last one stopped. Choosing a date
 * or refreshing empties the list and resets offset before fetching again. Clicking a voucher opens
 * its details, and the adapter's "plus" action loads the next page.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Adapters.BonAdapter;
import com.zenrevel.triz.Models.Bons.Bon;
import com.zenrevel.triz.Models.Bons.BonVente;
import com.zenrevel.triz.Models.Bons.OnBonClickListener;
import com.zenrevel.triz.Models.Bons.Transaction;
import com.zenrevel.triz.Models.Bons.doAfterBeforeGettingBon;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class AchatsActivity extends TransactionsActivity implements OnBonClickListener {


	RecyclerView mRecyclerView;
	BonAdapter mAdapter;
	ArrayList<Bon> bonVentes = new ArrayList<>() ;

	@Override
	public void setView(){
		setContentView(R.layout.activity_achats);
		// Needs launch extras holding a "titre" string, or getExtras() returns null and this call
		// fails.
		setTitle( getIntent().getExtras().getString("titre"));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the layout already being set when super.onCreate returns, otherwise
		// findViewById yields null.
		mRecyclerView = findViewById(R.id.Div_Affich);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter gets the list instance itself, so later changes to bonVentes show up after a
		// notify call.
		mAdapter = new BonAdapter(this,bonVentes) ;
		// Routes item clicks back to onBonClick, onBonLongClick and onBonAddPlusClick.
		mAdapter.observer = this ;
		mRecyclerView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		((TextView)findViewById(R.id.nbrLigne)).setText(""+mAdapter.getItemCount());

		// Loads the first page for the current date, with offset still at its starting value.
		getVentes(dateSelected, offset);
	}

	public void getVentes(String date, int startOffset) {
		BonVente.getVenteByDate(date, startOffset, new doAfterBeforeGettingBon() {
			@Override
			public void before() {
				Outils.showProgress(AchatsActivity.this);
			}

			@Override
			public void echec(Exception e) {
				// Hides the progress indicator and shows the error on the UI thread.
				AchatsActivity.this.runOnUiThread(() -> {
					Outils.dismissProgress();
					Outils.showPopup(AchatsActivity.this, new BoxConfirmCallback() {
						@Override
						public void onConfirm() {

						}

						@Override
						public void onCancel() {

						}
					});
					Toast.makeText(getApplicationContext(), "erroooor ..", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				});
			}

			@Override
			public void After(ArrayList<? extends Object> bons) {
				// The cast is unchecked, so the callback must deliver Bon elements. They are added
				// on the UI thread, which the adapter reads.
				AchatsActivity.this.runOnUiThread(() -> {
					bonVentes.addAll((Collection<? extends Bon>) bons);
					Outils.dismissProgress();
					AchatsActivity.this.mAdapter.notifyDataSetChanged();
					// The next page starts after everything already loaded; for example, if 20
					// vouchers have arrived, the next request asks from offset 20.
					offset = bonVentes.size();
					((TextView)findViewById(R.id.nbrLigne)).setText(bonVentes.size()+"");
					((TextView) findViewById(R.id.totale)).setText(Outils.formatMoney(AchatsActivity.this.mAdapter.getTotale()) + " " + Outils.StringRessource(R.string.Units_da));
				});
			}
		});
	}

	@Override
	protected void onDateSelect(String date) {
		super.onDateSelect(date);
		Toast.makeText(this,date+"",Toast.LENGTH_SHORT).show();
		// Resets paging and empties the list before fetching, so vouchers from the previous date
		// are not mixed in.
		offset = 0;
		bonVentes.clear();
		mAdapter.notifyDataSetChanged();
		// Stored so that later "plus" loads keep using this date.
		dateSelected = date ;
		getVentes(date, offset);
	}

	@Override
	protected void onRefreshButtClick() {
		super.onRefreshButtClick();
		offset = 0;
		bonVentes.clear();
		mAdapter.notifyDataSetChanged();
		// Drops the calendar selection and refetches with an empty date string from offset zero.
		calendar.clearSelection();
		dateSelected  = "";
		getVentes("", offset);
	}

	@Override
	protected void dontShowButtons(ArrayList<Integer> ids){
		// Ignores the ids argument and always hides the plus and validate buttons.
		super.dontShowButtons(new ArrayList<Integer>(Arrays.asList(R.id.transactionView_plus , R.id.transactionView_valider )));
	}

	@Override
	public void onBonClick(Transaction b) {

		// The voucher goes to the details screen through a static field, set before the activity
		// starts.
		DetailsBonActivity.bon = (Bon) b;
		Intent i = new Intent(AchatsActivity.this,DetailsBonActivity.class);
		i.putExtra("type", "vente");
		startActivity(i);
	}

	@Override
	public void onBonLongClick(Transaction b,View v) {

	}

	@Override
	public void onBonAddPlusClick(){
		// Appends the next page for the current date, starting at the offset left by the last
		// fetch.
		getVentes(dateSelected, offset);
	}
}
