/*
 * Adds a food portion to the diary day given by the KEY extra. The user picks a food from an
 * autocomplete list backed by a database cursor, or the KEY_NAME_FOOD extra preloads one.
 * ItemClick loads that name's measures into the spinner and copies the chosen entry into the
 * shared Cibo cib, which the points preview, the report button and save all read. A secondary
 * dialog edits the amount with plus/minus buttons, repeating while held through mRunnable and
 * mHandler. The flags perform and disable coordinate filtering and button state between the
 * autocomplete view and the selection code.
 */
package it.brivinor.diariodietapunti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import it.brivinor.buttons.ButtonLong;
import it.brivinor.data.SaveDataFoodsSQLHelper;
import it.brivinor.pjo.Cibo;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class DiaryAddFood extends SherlockFragmentActivity{
	private DBUtility db=null;
	/**
	 * Its cursor is replaced by each filter run and closed in onDestroy through
	 * changeCursor(null).
	 */
	private CursorAdapterAutoComplete mCursorAdapter;
	/**
	 * Built in code and added to linearProgressBar rather than declared in the layout.
	 */
	private AutoCompleteLoading food;
	public ProgressBar progress;
	/**
	 * Date of the new entry; it starts as now and is overwritten by the KEY extra in milliseconds.
	 */
	private Calendar day;
	final static public String KEY="DATA_ADD";
	final static public String KEY_NAME_FOOD="NAME_FOOD";
	private Context context;
	private Spinner misuraDialog;
	private EditText misuraNumDialog;
	private TextView puntiDialog;
	/**
	 * Holds the id, name, measure, measure value and points of the currently selected measure; the
	 * selection listeners write it, and the text watcher, the report button and save read it.
	 */
	private Cibo cib;
	private Button dialogButton;
	private Button dialogButtonSegnala;
	private Cursor mItemCursor;
	/**
	 * Becomes true once a food is selected; onFilterComplete re-enables the buttons only then, so
	 * before any selection a finished filter leaves them disabled.
	 */
	private boolean disable=false;
	/**
	 * Set just before the chosen name is written into the autocomplete view; performFiltering then
	 * skips that one filter run and resets the flag, so the suggestion list does not run again for
	 * the chosen name.
	 */
	private boolean perform=false;
	/**
	 * This activity, kept for reading preferences inside the nested anonymous spinner listener.
	 */
	private Activity toPass;
	/**
	 * Counts plus/minus taps; once it passes 10 a speed hint is shown and it restarts. A long
	 * press also resets it.
	 */
	private int counter;
	/**
	 * Amount field of the dialog opened by insertMisura, kept equal to misuraNumDialog by every
	 * step.
	 */
	private EditText misuraD;
	/**
	 * Direction for mRunnable, "up" or "down".
	 */
	private String action;
	/**
	 * True while a long-press repeat is running; cancelLongPress clears it.
	 */
	private boolean mDown;
	private Handler mHandler = new Handler();
	private String nameFood;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		counter=0;
		setContentView(R.layout.dialog_add);
		setupActionBar();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LinearLayout layout=(LinearLayout)findViewById(R.id.linearDialogAdd);
		day=Calendar.getInstance();
		Bundle extras=getIntent().getExtras(); 
		if(extras!=null){
			// If extras exist without KEY, getLong returns 0 and the day becomes the epoch start;
			// without extras the day stays now.
			long datas=extras.getLong(KEY);
			nameFood=extras.getString(KEY_NAME_FOOD);
			day.setTimeInMillis(datas);
		}
		if(db==null){
			db=DBUtility.getInstance(this);	
		}
		// The adapter starts on the cursor for an empty pattern, and autoRequery is off.
		mItemCursor=db.getHelperSql().getFoodLikeCursor("");
		mCursorAdapter = new CursorAdapterAutoComplete(getApplicationContext(), mItemCursor,false);
		food=new AutoCompleteLoading(this);
		LayoutInflater inflater = getLayoutInflater();
        progress = (ProgressBar)inflater.inflate(R.layout.progressbar, null);
			
		food.setTextColor(getResources().getColor(android.R.color.black));
		food.setHint(R.string.cibo_diary);
		
		LinearLayout ll=(LinearLayout)findViewById(R.id.linearProgressBar);
		ll.addView(food);
		LinearLayout ll2=(LinearLayout)findViewById(R.id.linearPunti);
		ll2.addView(progress);
		food.setAdapter(mCursorAdapter);
		cib=new Cibo();
		misuraNumDialog=(EditText)findViewById(R.id.misuraNumDialog);
		misuraNumDialog.setFocusableInTouchMode(true);
		puntiDialog=(TextView)findViewById(R.id.puntiDialog);
		misuraDialog=(Spinner)findViewById(R.id.misuraDialog);
		dialogButton=(Button)findViewById(R.id.dialogButtonOK);
		dialogButtonSegnala=(Button)findViewById(R.id.dialogButtonSegnala);
		Button dialogButtonCancel=(Button)findViewById(R.id.dialogButtonCancel);
		toPass=this;
		// Preloading a name follows the same steps as a click in ItemClick: the map's keys in
		// iteration order become the spinner items, and the first key is the default measure.
		if(nameFood!=null){
			Map<String,Cibo> cibi=db.getHelperSql().getFoodsFromName(true, nameFood);
			Iterator<String> it=cibi.keySet().iterator();
			String[] valoriList=new String[cibi.size()];
			int i=0;
			while(it.hasNext()){
				String misura=it.next();
				valoriList[i]=misura;
				i++;
			}
		ArrayAdapter<String> adapterMisura = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, valoriList);
		misuraDialog.setAdapter(adapterMisura);
		// Stops the setText inside updateData from starting a filter run.
		perform=true;
		// This instance is used only to call updateData; the listener below is a separate one.
		ItemClick item=new ItemClick();
		item.updateData(cibi,nameFood,valoriList);
		}
		
		food.setOnItemClickListener(new ItemClick());
		
dialogButtonSegnala.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the adapter's helper before leaving; runQueryOnBackgroundThread reopens
				// it with openDB if filtering runs again.
				mCursorAdapter.close();
				Intent intent=new Intent(context,SegnalaCibo.class);
				// Sends the selected food's id under "chiaveCibo".
				intent.putExtra("chiaveCibo", cib.getId());
				startActivity(intent);
			}
		});
dialogButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCursorAdapter.close();
					// An empty amount shows a toast, a non-numeric one falls into the
					// NumberFormatException toast, and a failed insert keeps the screen open.
					if(	TextUtils.isEmpty(misuraNumDialog.getText().toString())){
						Toast.makeText(context, getResources().getString(R.string.misuraEmpty), Toast.LENGTH_LONG).show();
					}else{
							try{
								if(save(day.getTime(),cib.getId(), Double.parseDouble(misuraNumDialog.getText().toString())))
									finish();
							}catch(NumberFormatException e){
								Toast.makeText(context, getResources().getString(R.string.inserisci_num_valid), Toast.LENGTH_LONG).show();
							}
					}
			}
		});
dialogButtonCancel.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		mCursorAdapter.close();
		finish();
	}
});
misuraNumDialog.addTextChangedListener(new TextWatcher() {
	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Preview points are the amount times the food's points divided by its measure value, then
		// rounded by getApprox: with 4 points per 100 and 50 typed, 50*4/100 = 2.0 before
		// rounding.
		double point=cib.getPoint();

		// Empty text or text ending in "." shows the unscaled points.
		if (TextUtils.isEmpty(s.toString()) || s.toString().endsWith(".")) {
			puntiDialog.setText(getResources().getString(R.string.punti) + " "
					+ String.valueOf(point));
		} else {
			double res = Double.parseDouble(s.toString()) * point / cib.getMeasureValue();
			Utility.getInstance(context);
			double totale=Utility.getApprox(res);
			puntiDialog.setText(getResources().getString(R.string.punti) + " "
					+ String.valueOf(totale));
		}
	}
});
SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
boolean previouslyStarted = prefs.getBoolean(getString(R.string.info_segnalazione), false);
// First-run hint: 100 ms after creation, ActivityInfoSegnala opens with the centre of the report
// button. The delay lets the button be laid out so its position and size are measured. The flag is
// written by the spinner listener in updateData.
if(!previouslyStarted) {
layout.postDelayed(new Runnable(){
    @Override
    public void run() {
    	Point targetPoint=getPoint(dialogButtonSegnala);
        Intent intent=new Intent(context, ActivityInfoSegnala.class);
        intent.putExtra("TARGET_X", targetPoint.x);
        intent.putExtra("TARGET_Y", targetPoint.y);
        startActivity(intent);
    }
},  100);
}}




@Override
	public void onStop(){
		// Closes the helper every time the activity stops, not only when it is destroyed.
		mCursorAdapter.close();
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		// closes the adapter's cursor, the first one or the last that the filter gave
		mCursorAdapter.changeCursor(null);
		super.onDestroy();
	}


@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean success;
    switch (item.getItemId()) {
        case android.R.id.home:	           
        	NavUtils.navigateUpFromSameTask(this);
        	success = true;
        	break;
        default:
            success = super.onOptionsItemSelected(item);
    }
    return success;
}
private void setupActionBar() {
	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
}
	/**
	 * Succeeds unless insertDay returns -1. On success it refreshes Utility's day map for that
	 * date and shows a confirmation; on failure the caller keeps the screen open.
	 */
	private boolean save(Date d,long idFood,double misura){
		boolean save=true;
		if(db.getHelperSql().insertDay(true, d, idFood, misura)!=-1){
			Utility.getInstance(this).setMappaDay(d);
			Toast.makeText(this,R.string.addok , Toast.LENGTH_LONG).show();
		}else{
			save=false;
		}
		return save;
	}
	
	 /**
	  * Each row shows column 1 of the cursor in foodText. Filtering uses a FilterQueryProvider if
	  * one is set; otherwise it queries getFoodLikeCursor with the typed text, a null constraint
	  * counting as "".
	  */
	 public class CursorAdapterAutoComplete extends CursorAdapter {
		  /**
		   * The helper is taken once when the adapter is constructed and reused by every filter
		   * run and by close.
		   */
		  private SaveDataFoodsSQLHelper helper=db.getHelperSql();
		 public CursorAdapterAutoComplete(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
			public void bindView(View view, Context context, Cursor cursor) {
				String item = createItem(cursor);
				TextView t=(TextView)view.findViewById(R.id.foodText);
				t.setText(item);
			}

			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				final LayoutInflater inflater = LayoutInflater.from(context);
				LinearLayout ll=(LinearLayout)inflater.inflate(R.layout.autocompletefood, parent, false);
				return ll;
			}
			@Override
			public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
				Cursor currentCursor;
				if (getFilterQueryProvider() != null) {
					currentCursor = getFilterQueryProvider().runQuery(constraint);
				}else{
				String args = "";
				if (constraint != null)
					args = constraint.toString();
				// close() may have shut the helper after an earlier button press, so it is
				// reopened before querying.
				if(!helper.isOpen()){
					helper.openDB();
				}
				currentCursor = helper.getFoodLikeCursor(args);
				}
				return currentCursor;

			}
			private String createItem(Cursor cursor) {
				String item = cursor.getString(1);

				return item;
			}

			public void close() {
				helper.close();
			}
	 }
	 /**
	  * While a query runs it shows the progress bar and disables both buttons; onFilterComplete
	  * hides the bar again.
	  */
	 public class AutoCompleteLoading extends AutoCompleteTextView {
		 public AutoCompleteLoading(Context context) {
			super(context);
		}

			@Override
			protected void performFiltering(CharSequence text, int keyCode) {
				// A set perform flag swallows exactly one filter request and is cleared here.
				if(!perform){
					progress.setVisibility(View.VISIBLE);
					dialogButton.setEnabled(false);
					dialogButtonSegnala.setEnabled(false);
					super.performFiltering(text, keyCode);
				}else{
					perform=false;
				}
				
			}

			@Override
			public void onFilterComplete(int count) {
				progress.setVisibility(View.INVISIBLE);
				if(disable){
					dialogButton.setEnabled(true);
					dialogButtonSegnala.setEnabled(true);
				}
				super.onFilterComplete(count);
			}
	    }
	
		/**
		 * On a suggestion click it hides the keyboard, reads "foodname" from the clicked cursor
		 * row and loads every measure stored for that name.
		 */
		public class ItemClick implements AdapterView.OnItemClickListener{
		
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				InputMethodManager imm = (InputMethodManager)getSystemService(   Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findViewById(R.id.linearDialogAdd).getWindowToken(), 0);
				Cursor item=(Cursor)adapter.getItemAtPosition(pos);
				String name=item.getString(item.getColumnIndex("foodname"));
				Map<String,Cibo> cibi=db.getHelperSql().getFoodsFromName(true, name);
				Iterator<String> it=cibi.keySet().iterator();
				String[] valoriList=new String[cibi.size()];
				int i=0;
				while(it.hasNext()){
					String misura=it.next();
					valoriList[i]=misura;
					i++;
				}
				ArrayAdapter<String> adapterMisura = new ArrayAdapter<String>(context,
						android.R.layout.simple_spinner_item, valoriList);
				misuraDialog.setAdapter(adapterMisura);
				perform=true;
				updateData(cibi, name, valoriList);
			}
			/**
			 * Copies the first measure's entry into cib and shows the measure widgets. cib is set
			 * before the amount text, so the text watcher computes the preview from the new food.
			 * It also installs the spinner listener that repeats the copy for each chosen measure.
			 */
			void updateData(final Map<String,Cibo> cibi,String name,final String[] valoriList){
				food.setText(name);
				misuraDialog.setVisibility(View.VISIBLE);
				misuraNumDialog.setVisibility(View.VISIBLE);
				puntiDialog.setVisibility(View.VISIBLE);
				cib.setId(cibi.get(valoriList[0]).getId());
				cib.setName(cibi.get(valoriList[0]).getName());
				cib.setMeasure(cibi.get(valoriList[0]).getMeasure());
				cib.setMeasureValue(cibi.get(valoriList[0]).getMeasureValue());
				cib.setPoint(cibi.get(valoriList[0]).getPoint());
				misuraNumDialog.setText(String.valueOf(cibi.get(valoriList[0]).getMeasureValue()));
				puntiDialog.setText(getResources().getString(R.string.punti)+" "+String.valueOf(cibi.get(valoriList[0]).getPoint()));
				misuraNumDialog.requestFocus();
				disable=true;
				dialogButton.setEnabled(true);
				dialogButtonSegnala.setEnabled(true);
				misuraDialog.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// The first selection callback only sets this flag; from the second selection
					// on, the hint preference is stored once if it is still unset.
					private boolean first;
					@Override
					public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) {
						InputMethodManager imm = (InputMethodManager)getSystemService(   Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(findViewById(R.id.linearDialogAdd).getWindowToken(), 0);
						String selected=(String)adapter.getItemAtPosition(pos);
						puntiDialog.setText(getResources().getString(R.string.punti)+" "+String.valueOf(cibi.get(selected).getPoint()));
						cib.setId(cibi.get(selected).getId());
						cib.setName(cibi.get(selected).getName());
						cib.setMeasure(cibi.get(selected).getMeasure());
						cib.setMeasureValue(cibi.get(selected).getMeasureValue());
						cib.setPoint(cibi.get(selected).getPoint());
						// Picking a measure resets the amount to that measure's own value, so the
						// preview shows its base points.
						misuraNumDialog.setText(String.valueOf(cibi.get(selected).getMeasureValue()));
						misuraNumDialog.requestFocus();
						if(first){
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(toPass);
						boolean previouslyStarted = prefs.getBoolean(getString(R.string.info_segnalazione), false);
						if(!previouslyStarted) {
							SharedPreferences.Editor edit = prefs.edit();
							edit.putBoolean(getString(R.string.info_segnalazione), Boolean.TRUE);
							edit.commit();
							counter++;
			        	}
						}
						if(!first){
							first=true;
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				
				
			}
		}
		/**
		 * Centre of the view in window coordinates: a location of (100, 400) with width 200 and
		 * height 80 gives (200, 440).
		 */
		public Point getPoint(View mView) {
			int[] location = new int[2];
		    mView.getLocationInWindow(location);
		    int x = location[0] + mView.getWidth() / 2;
		    int y = location[1] + mView.getHeight() / 2;
		    Point point = new Point(x, y);
		    return point;
		}
	
		/**
		 * Opens a dialog prefilled with the current amount; plus/minus change both amount fields
		 * together, and OK copies the dialog's text back.
		 */
		public void insertMisura(View v){
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.dialog_misura);
			dialog.setTitle(R.string.insertMeasureNum);
			misuraD=(EditText)dialog.findViewById(R.id.misuraNum);
			misuraD.setText(misuraNumDialog.getText().toString());
			ButtonLong buttonpiu = (ButtonLong) dialog.findViewById(R.id.dialogButtonPiu);
			buttonpiu.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					counter++;
					Double num=Utility.getNumber(misuraNumDialog.getText().toString());
					// Taps step 0.5 below 10 and 1 from 10: 9.5 gives 10.0, then 11.0.
					if(num<10)
						num=num+0.5;
					else
						num=num+1;
					misuraNumDialog.setText(num.toString());
					misuraD.setText(num.toString());
					// The 11th counted tap shows the hint and restarts the count.
					if(counter>10){
						stampaHelpPi();
						counter=0;
					}
						
				}
				
			});
			buttonpiu.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					// A long press resets the tap count, sets the direction and runs mRunnable at
					// once; it then reposts itself every 500 ms.
					counter=0;
					mDown=true;
					action="up";
					mHandler.post(mRunnable);
					return true;
				}
				
			});
			buttonpiu.setSampleLongpress(this);
			ButtonLong buttonmeno=(ButtonLong)dialog.findViewById(R.id.dialogButtonMeno);
			buttonmeno.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					counter++;
					Double num=Utility.getNumber(misuraNumDialog.getText().toString());
					// Exactly 0 is not decremented, and no step goes below 0. From 10 the step is 1,
					// so 10.0 gives 9.0, then 8.5.
					if(num!=0){
					if(num<10)
					num=Math.max(num-0.5, 0);
					else
						num=num-1;
					misuraNumDialog.setText(num.toString());
					misuraD.setText(num.toString());
					if(counter>10){
						stampaHelpM();
						counter=0;
						}
					}
				}
			});
			buttonmeno.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					counter=0;
					mDown=true;
					action="down";
					mHandler.post(mRunnable);
					return true;
				}
				
			});
			buttonmeno.setSampleLongpress(this);
			Button buttonOK=(Button)dialog.findViewById(R.id.dialogOK);
			buttonOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					misuraNumDialog.setText(misuraD.getText().toString());
					dialog.dismiss();
				}
			});
			
			dialog.show();
			
		}
		// Repeats the increment/decrement every 500 ms while a button is held down
		private final Runnable mRunnable = new Runnable() {
            public void run() {
                    // While held, steps are 0.5 below 10 but 10 from 10, unlike the tap step of 1:
                    // up goes 9.5, 10.0, 20.0; down from 15 goes 5.0, then 4.5.
                    if (mDown && action.equalsIgnoreCase("down")) {
                    	if(misuraNumDialog!=null){
                    		Double num=Utility.getNumber(misuraNumDialog.getText().toString());
                    		// At 0 it returns before reposting, so a downward repeat stops by
                    		// itself; an upward one continues until mDown is cleared.
                    		if(num==0)
    							return;
    						if(num<10)
    							num=Math.max(num-0.5, 0);
    						else
    							num=num-10;
    						misuraNumDialog.setText(num.toString());
    						misuraD.setText(num.toString());
                    	}
                    	mHandler.postDelayed(this, 500);
                    } else if(mDown && action.equalsIgnoreCase("up")) {
                    	if(misuraNumDialog!=null){
                   		Double num=Utility.getNumber(misuraNumDialog.getText().toString());
                   		if(num<10)
                   			num=num+0.5;
                   		else
                   			num=num+10;
                   		misuraNumDialog.setText(num.toString());
                   		misuraD.setText(num.toString());
                    	}
                    	mHandler.postDelayed(this, 500);
                    }
            	}
            };
            /**
             * Shown after more than 10 single minus taps.
             */
            public void stampaHelpM(){
        		Toast.makeText(this, getResources().getString(R.string.dimVel), Toast.LENGTH_LONG).show();
            }
    		/**
    		 * Shown after more than 10 single plus taps.
    		 */
    		public void stampaHelpPi(){
    			Toast.makeText(this, getResources().getString(R.string.aumVel), Toast.LENGTH_LONG).show();
    		}
    		/**
    		 * Once mDown is false, the next run of mRunnable neither changes the value nor
    		 * reposts.
    		 */
    		public void cancelLongPress() {
                mDown = false;
            }
}
