/*
 * Manages the photos attached to a return voucher whose id comes from the "idfact" extra. On
 * creation it reads the voucher's stored image records, puts their paths in the static imagesPaths
 * list and builds a thumbnail for each one. New photos come from the camera through
 * onActivityResult, are compressed, listed and saved as records. Deleting a photo through a long
 * press removes the file, its record, its view and its path. The delete code looks paths up by the
 * view's child index, so imagesPaths and the container's thumbnails must stay in the same order.
 */
package com.zenrevel.triz.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.flexbox.FlexboxLayout;
import com.zenrevel.triz.Annex.Outils;
import com.zenrevel.triz.Models.Bons.BonRetourImage;
import com.zenrevel.triz.Models.Questionnaire.AlbumFileProvider;
import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;
import com.zenrevel.triz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends AppCompatActivity {

	String mCurrentPhotoPath;
	FlexboxLayout container;
	int current;
	public static ArrayList<String> imagesPaths;
	String id_bon;
	Bundle bundle;
	File tempFile;
	/**
	 * True only while existing images are loaded, so that connfigView does not save their records
	 * a second time.
	 */
	boolean  forRecuperation = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		File externalStorage = Environment.getExternalStorageDirectory();
		// Creates the hidden ".trizclient" folder on external storage if it is missing.
		File storageDir = new File(externalStorage.getAbsolutePath() + "/.trizclient");
		if (!storageDir.isDirectory())
			storageDir.mkdirs();
		bundle = getIntent().getExtras() ;
		// String concatenation turns a missing extra into the text "null" rather than a null id.
		id_bon =  ""+getIntent().getExtras().getString("idfact");;

		// Static, so the list is replaced each time the activity is created.
		imagesPaths = new ArrayList<>() ;
		container  =  findViewById(R.id.album_imagesContainer) ;

		List<BonRetourImage> listImage = new BonRetourImage().getALLImageByFkBon(id_bon);

		for(int i = 0 ; i < listImage.size() ;i++){
			String  img =  listImage.get(i).path;
			imagesPaths.add(img) ;
			connfigView(img);
		}

		// From now on, every thumbnail that connfigView adds also saves a new record.
		forRecuperation = false ;


		findViewById(R.id.album_addImgButt).setOnClickListener((vv)->{

			// The file is kept so that onActivityResult can compress the captured photo.
			tempFile = Outils.dispatchTakePictureIntent(AlbumActivity.this,new AlbumFileProvider(),
					"com.zenrevel.triz.fileprovideralbumretour",
					".retour");
		});

		// Shows the success message and finishes; each image was already saved as it was added.
		findViewById(R.id.album_validerButt).setOnClickListener(vv ->{

			successMsg();
			finish();
		});
	}

	public 	void  successMsg()
	{
		Toast.makeText(getApplicationContext(),R.string.Album_MsgSuccess,Toast.LENGTH_SHORT).show();
	}

	public void  connfigView(String imgPath)
	{
		View v = getLayoutInflater().inflate(R.layout.div_img,null);
		ImageView Photo = v.findViewById(R.id.divImg_img) ;
		CardView body  =  v.findViewById(R.id.divImg_body);
		Photo.setImageURI(Uri.parse(imgPath));

		if(!forRecuperation)
		{
			BonRetourImage bonimage = new BonRetourImage(0,id_bon,imgPath);
			bonimage.save();
		}
		// Inserts before the last child, so that child stays last; with 3 children, the new view
		// goes to index 2.
		container.addView(v,(container.getChildCount() -1));

		body.setOnClickListener((vv)->{
			// Records the position of the card's parent within the container.
			current = container.indexOfChild((View) body.getParent());
		});

		body.setOnLongClickListener((vv)-> {
				String msg = getResources().getString(R.string.Album_MsgDelete);
				String yes = getResources().getString(R.string.Album_MsgDelete_oui);
				String no = getResources().getString(R.string.Album_MsgDelete_non);
				Outils.showBoxConfirm(this, msg,yes,no, new BoxConfirmCallback() {
					@Override
					public void onConfirm() {
						// The index is read again when the user confirms, because earlier
						// deletions can shift the positions.
						int index = container.indexOfChild((View) body.getParent());
						File f = new File(imagesPaths.get(index));
						f.delete();
						new BonRetourImage().deleteByIDBonByImagePath(id_bon, imagesPaths.get(index));
						container.removeViewAt(index);
						imagesPaths.remove(index);
					}
					@Override
					public void onCancel() {

					}
				});
				// Returning false leaves the long press unconsumed, so the view can still deliver
				// a normal click afterwards.
				return false;
			});
		}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123: photo taken through dispatchTakePictureIntent
		if (requestCode == 123 && resultCode == RESULT_OK) {
			try {
				// The compressed copy's path is what gets listed and saved; if it throws, the
				// photo is skipped and the stack trace is printed.
				mCurrentPhotoPath = Outils.compressionImageJPG(this, tempFile.getAbsolutePath());
				imagesPaths.add(mCurrentPhotoPath);
				connfigView(mCurrentPhotoPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Asks for confirmation before leaving; "yes" shows the success message and finishes, "no"
		// only closes the dialog.
		AlertDialog.Builder  mb   = new AlertDialog.Builder(AlbumActivity.this);
		View v = getLayoutInflater().inflate(R.layout.div_confirm,null);
		TextView msg =  v.findViewById(R.id.divConfirm_msg);
		TextView yes =  v.findViewById(R.id.divConfirm_yes);
		TextView no  = v.findViewById(R.id.divConfirm_no);
		msg.setText(R.string.Album_MsgSortir);
		yes.setText(R.string.Album_MsgSortir_oui);
		no.setText(R.string.Album_MsgSortir_non);
		mb.setView(v);
		final AlertDialog ad  =  mb.create();
		ad.show();
		ad.setCanceledOnTouchOutside(false);
		// With cancelling turned off, only the two buttons can close the dialog.
		ad.setCancelable(false);
		yes.setOnClickListener((vv)->{
			successMsg();
			ad.dismiss();
			finish();
		});
		no.setOnClickListener((vv)->{
			ad.dismiss();
		});

	}
}
