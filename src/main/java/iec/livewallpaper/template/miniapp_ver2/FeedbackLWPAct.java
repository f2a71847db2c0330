/*
 * Builds a feedback form entirely in code and sends it to a server as XML. The visible form holds
 * the name, email and message fields plus send and back buttons, all inside a ScrollView. Email is
 * prefilled from the first "com.google" account, and the phone number, SIM country and device id
 * are read from TelephonyManager. On send, after network and non-empty checks, the input and
 * per-puzzle lock flags are packed into a FeedbackNode tree. sendRequest posts that tree on a
 * worker thread, and onCreateDialog builds the result dialogs chosen by id.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public class FeedbackLWPAct extends Activity{

	/**
	 * Static reference set in onCreate; the click handlers and sendRequest's toast use it as their
	 * Context.
	 */
	static FeedbackLWPAct feedbackAct;
	/**
	 * The three ids are passed to showDialog and switched on in onCreateDialog.
	 */
	static final int UPDATE_SUCCESS_ID = 1;
	static final int UPDATE_FAIL_NAME_ID = 2;
	static final int UPDATE_FAIL_COMMENT_ID = 3;
	/**
	 * Endpoint that sendRequest hands to FeedbackXmlParser.sendXML.
	 */
	static final String urlHead = "https://feedback.example/project/live/add_miniapp.html";
	
	Button ok,cancel;
	EditText name,email,content,phone;
	/**
	 * When tipS has any characters, send returns silently after the name and message checks pass.
	 */
	String tipS = "";
	/**
	 * These three are filled from TelephonyManager in onCreate and sent as request fields; they
	 * keep their initial values if the service is null or a call throws first.
	 */
	String phoneNo = "";
	String countryISO = "";
	String IMEI = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		feedbackAct = this;
		
		// Both sizes are in pixels: width sizes the two buttons and height picks the message box's
		// minimum line count.
		Display d = getWindowManager().getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		// One font from the assets is applied to the title, labels, fields and buttons.
		Typeface face = Typeface.createFromAsset(feedbackAct.getAssets(),
			    "fonts/miniapp.ttf");
		
		LinearLayout myLayout = new LinearLayout(this);
		myLayout.setOrientation(LinearLayout.VERTICAL);
		myLayout.setPadding(10, 0, 10, 0);
		
		TextView title = new TextView(this);
		title.setText(R.string.feedback);
		title.setTypeface(face);
		title.setTextSize(28);
		title.setTextColor(Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 10, 0, 10);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the width at its natural
		// height.
		myLayout.addView(title, -1, -2);		
		
		TextView tips = new TextView(this);
		tips.setText(R.string.feedbackstring1);
		tips.setTypeface(face);
		tips.setTextSize(15);
		tips.setPadding(0, 0, 0, 15);
		tips.setGravity(Gravity.LEFT);
		tips.setTextColor(Color.BLACK);
		myLayout.addView(tips, -1, -2);
		
		TableLayout layout = new TableLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Column 1 holds the edit fields; marking it both shrinkable and stretchable lets the
		// fields take the width left after the labels and give way to long labels.
		layout.setColumnShrinkable(1, true);
		layout.setColumnStretchable(1, true);

		TableRow Name = new TableRow(this);
		TextView nameLabel = new TextView(this);
		nameLabel.setText(R.string.feedbackname);
		nameLabel.setTypeface(face);
		nameLabel.setTextSize(20);
		nameLabel.setTextColor(Color.BLACK);
		nameLabel.setPadding(0, 15, 0, 15);
		name = new EditText(this);
		name.setSingleLine();
		name.setTypeface(face);
		Name.addView(nameLabel);
		Name.addView(name);
		layout.addView(Name);
 
		TableRow Email = new TableRow(this);
		TextView emailLabel = new TextView(this);
		emailLabel.setText(R.string.feedbackemail);
		emailLabel.setTypeface(face);
		emailLabel.setTextSize(20);
		emailLabel.setPadding(0, 15, 0, 15);
		emailLabel.setTextColor(Color.BLACK);
		email = new EditText(this);
		email.setSingleLine();
		email.setTypeface(face);
		AccountManager manager = AccountManager.get(this); 
		Account[] accounts = manager.getAccounts(); 
		// Only the first account of type "com.google" is used; with none, the email field stays
		// empty for the user to fill in.
		for (Account account : accounts) {
		 if (account.type.equals("com.google")) { 
		   email.setText(account.name);
		   break;
		 }
		} 
		Email.addView(emailLabel);
		Email.addView(email);
		layout.addView(Email);

		TelephonyManager tm;
		if((tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE))!=null){
			// These calls can throw, for example SecurityException without phone-state permission;
			// any value fetched before the throw is kept.
			try{
				phoneNo = tm.getLine1Number();
				countryISO = tm.getSimCountryIso();
				IMEI = tm.getDeviceId();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// This field holds the SIM line number and is read into HPNumber on send.
		phone = new EditText(this);
		phone.setSingleLine();
		phone.setTypeface(face);
		phone.setText(phoneNo);
		phone.setMaxHeight(25);
		phone.setKeyListener(new NumberKeyListener() {

			@Override
			public int getInputType() {
				
				return InputType.TYPE_CLASS_PHONE;
			}
			
			@Override
			protected char[] getAcceptedChars() {
				// Accepts only the characters 48 to 57, which are '0' to '9', so keys such as '+',
				// '-' or spaces are rejected.
				char[] numberChar = new char[10];
				for(int i=0;i<10;i++)
					numberChar[i] = (char)(48+i);
				return numberChar;
			}
		});
		myLayout.addView(layout);
		TextView contentLabel = new TextView(this);
		contentLabel.setText(R.string.feedbackmessage);
		contentLabel.setTypeface(face);
		contentLabel.setTextSize(20);
		contentLabel.setTextColor(Color.BLACK);
		contentLabel.setPadding(0, 0, 0, 15);
		content = new EditText(this);
		content.setGravity(Gravity.TOP);
		content.setTypeface(face);
		// Taller screens get a larger message box. For example, a height of 480 gives 5 lines, 800
		// gives 10, and 1280 gives 13.
		if(height<=480)
			content.setMinLines(5);
		else
			if(height<=854){
				content.setMinLines(10);
				}
			else
				content.setMinLines(13);
		InputFilter[] filters = new InputFilter[1];
		// The message is capped at 1000 characters; typing or pasting beyond that is cut off.
		filters[0] = new InputFilter.LengthFilter(1000);
		content.setFilters(filters);
		myLayout.addView(contentLabel);
		myLayout.addView(content, -1, -1);
		
		TextView tip = new TextView(this);
		tip.setText(R.string.feedbackstring2);
		tip.setTextSize(15);
		tip.setTypeface(face);
		tip.setPadding(0, 10, 0, 15);
		tip.setTextColor(Color.BLACK);
		myLayout.addView(tip);
		
		ok = new Button(this);
		ok.setText(R.string.send);
		ok.setTypeface(face);
		ok.setTextSize(20);
		// Each button is width/2-10 wide. With 480 px this is 230 per button, so the pair fills
		// exactly the width left inside the layout's 10 px padding on each side.
		ok.setWidth(width/2-10);
		ok.setHeight(30);
		
		ok.setOnClickListener(new Button.OnClickListener(){
			
		public void onClick(View v){
			
			// The network is checked first, so an offline user gets the network prompt rather than
			// a validation dialog.
			if(!MiniappFunc.isNetworkAvailable(feedbackAct)){
				MiniappFunc.notifyNetworkSet(feedbackAct);
				return;
			}
			String nameS = name.getText().toString();
			String feedback = content.getText().toString();
			// The name is checked before the message, so when both are empty only the name dialog
			// appears.
			if (nameS.length() == 0){
				showDialog(UPDATE_FAIL_NAME_ID);
				return;
			}else if (feedback.length() == 0){
				showDialog(UPDATE_FAIL_COMMENT_ID);
				return;
			}
			String emailS = email.getText().toString();
			if(tipS.length() > 0)
				return;
			
			// Inverts PuzzleMenu.isUnLock so that 0 means unlocked and 1 means locked. Only
			// indexes 0 to 4 are sent, as Puzzle_1 to Puzzle_5.
			int[] isLocked = new int[PuzzleMenu.isUnLock.length];
			for(int i=0;i<isLocked.length;i++){
				if(PuzzleMenu.isUnLock[i])
					isLocked[i] = 0;
				else
					isLocked[i] = 1;
			}
			// FeedbackNode URL-encodes each child value, so user text cannot break the XML markup.
			final FeedbackNode node = new FeedbackNode("Project-Request");
			node.addChildren("IMEI", IMEI);
			node.addChildren("appname", MiniappFunc.getEngAppName(feedbackAct));
			node.addChildren("Puzzle_1", isLocked[0]);
			node.addChildren("Puzzle_2", isLocked[1]);
			node.addChildren("Puzzle_3", isLocked[2]);
			node.addChildren("Puzzle_4", isLocked[3]);
			node.addChildren("Puzzle_5", isLocked[4]);
			node.addChildren("UserName", nameS);
			node.addChildren("HPNumber", phone.getText().toString());
			node.addChildren("FeedBack", feedback);
			node.addChildren("Email", emailS);
			node.addChildren("Country", countryISO);
			// The post waits on the network, so it runs off the main thread.
			new Thread(new Runnable(){
				public void run(){
					// showDialog must run on the UI thread, so success is posted back with
					// runOnUiThread. A failed send is already reported by a toast inside
					// sendRequest.
					if(sendRequest(node)){
						runOnUiThread(new Runnable(){
							public void run(){
								showDialog(UPDATE_SUCCESS_ID);
							}
						});
					}
				}
			}).start();
		}
	  });
		cancel = new Button(this);
		cancel.setText(R.string.back);
		cancel.setTypeface(face);
		cancel.setTextSize(20);
		cancel.setWidth(width/2-10);
		
		cancel.setOnClickListener(new Button.OnClickListener(){
		public void onClick(View v){
			
			finish();
		}
	  });
		RelativeLayout rl1 = new RelativeLayout(this);
		// In the RelativeLayout, send is pinned to the left edge and back to the right edge.
		LayoutParams lp1 = new LayoutParams(-2,-2);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rl1.addView(ok,lp1);
		LayoutParams lp2 = new LayoutParams(-2,-2);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl1.addView(cancel, lp2);
		myLayout.addView(rl1);
		
		// The ScrollView lets the whole form scroll when the screen or the on-screen keyboard
		// leaves too little room.
		ScrollView sv = new ScrollView(this);
		sv.addView(myLayout);
		sv.setBackgroundResource(R.drawable.a_540_back);
		setContentView(sv);
	}
	
	/**
	 * Runs on the worker thread and posts the node's XML to urlHead. Any exception leaves xml as
	 * "", so success means a non-empty response body. On failure it shows a "Network error" toast
	 * through runOnUiThread and returns false.
	 */
	boolean sendRequest(FeedbackNode node){
		
		String xml = "";
		boolean suc = false;
		try{
		xml = FeedbackXmlParser.sendXML(urlHead,node.toXml());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(xml.length()>0)
			suc = true;
		else{
			runOnUiThread(new Runnable(){
				public void run(){
					Toast.makeText(feedbackAct, "Network error", Toast.LENGTH_LONG).show();
				}
			});
		}		
		return suc;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
    	switch(id){
    		case UPDATE_SUCCESS_ID:
    			
    			dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.feedbackstring6)
                .setMessage(R.string.feedbackstring7)
                
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                       finish();
                    }
                })
                .create();
    			break;
    		
    		case UPDATE_FAIL_NAME_ID:
    			
    			dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.feedbackstring3)
                .setMessage(R.string.feedbackstring4)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
    			break;
    		case UPDATE_FAIL_COMMENT_ID:
    			
    			dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.feedbackstring3)
                .setMessage(R.string.feedbackstring5)

                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
    			break;
    			
    		default:
    			dialog = null;
    			break;
    	}
		return dialog;
	}
}
