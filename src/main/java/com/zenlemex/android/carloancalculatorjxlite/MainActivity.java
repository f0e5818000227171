/*
 * The launcher screen: it sets custom fonts and a randomly chosen background for the main button,
 * and starts the app's other activities from buttons and the options menu. Both ways to make a new
 * entry, createNew and the action_new menu item, start InputActivity with the "new_entry" extra
 * set to 1. goToGooglePlay opens the app's store listing, trying a store-app URI first and then a
 * web URI, with tryStartActivity turning a missing handler into false instead of a crash.
 */
package com.zenlemex.android.carloancalculatorjxlite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class MainActivity extends ActionBarActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Loads the fonts from the app's assets folder; createFromAsset throws if a file is
        // missing.
        Typeface roboto_light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface roboto_condensed_light_italic = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-LightItalic.ttf");
        
        Button button_peach = (Button) findViewById(R.id.button_peach);
        
        //pick a random background for the main button (0 - 999)

        Random r = new Random();
        // nextInt(1000) gives 0 to 999 inclusive. Example weights: 0–900 is 901 of 1000 values
        // (about 90%) for the first background; each of the next four ranges covers 20 values
        // (2%); the last branch gets 981–999, which is 19 values (1.9%).
        int selector = r.nextInt(1000);
        
        if (selector <= 900) {
        	button_peach.setBackgroundResource(R.drawable.button_bg_main_genesis_1);
        } else if ((selector > 900) && (selector <= 920)) {
        	button_peach.setBackgroundResource(R.drawable.button_bg_main_lexus_1);
        } else if ((selector > 920) && (selector <= 940)) {
        	button_peach.setBackgroundResource(R.drawable.button_bg_main_lexus_2);
        } else if ((selector > 940) && (selector <= 960)) {
        	button_peach.setBackgroundResource(R.drawable.button_bg_main_mazda_1);
        } else if ((selector > 960) && (selector <= 980)) {
        	button_peach.setBackgroundResource(R.drawable.button_bg_main_4runner_1);     	
        } else {
        	button_peach.setBackgroundResource(R.drawable.button_bg_main_4runner_2);
        }
        
        
        
        Button button1 = (Button) findViewById(R.id.button1);
        Button button2 = (Button) findViewById(R.id.button2);
        
        TextView tv_app_name = (TextView) findViewById(R.id.app_name);
        TextView tv_developer_name = (TextView) findViewById(R.id.developer_name);
        
        button1.setTypeface(roboto_light);
        button2.setTypeface(roboto_light);
        tv_app_name.setTypeface(roboto_light);
        tv_developer_name.setTypeface(roboto_condensed_light_italic);
    }
    
    /**
     * Public with a single View parameter, the signature a layout's onClick attribute needs for a
     * click handler.
     */
    public void goToAboutUs(View view) 
    {
    	Intent intent = new Intent(this, AboutActivity.class);
    	startActivity(intent);    	
    }
    
    //create new entry by open InputActivity and passing a special starting parameter
    public void createNew(View view) 
    {
    	Intent intent = new Intent(this, InputActivity.class);
    	// The action_new menu item sends the same extra and value, so both paths start
    	// InputActivity the same way.
    	intent.putExtra("new_entry", 1);
    	startActivity(intent);
    }
    
    public void openSaved(View view) 
    {
    	Intent intent = new Intent(this, SaveListActivity.class);
    	startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        //inflate the menu
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Each known item starts its activity and returns true to consume the event; any other id
        // goes to the superclass.
        switch (item.getItemId()) 
        {
			case R.id.action_new:
			{
	    		Intent intent = new Intent(getApplicationContext(), InputActivity.class);
	        	intent.putExtra("new_entry", 1);
	        	startActivity(intent);
				return true;
			}
            
            case R.id.action_open:
            {
            	Intent intent = new Intent(getApplicationContext(), SaveListActivity.class);
            	startActivity(intent);
				return true;
            }
            
            case R.id.action_help:
            {
            	Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            	startActivity(intent);
				return true;
            }
            
            case R.id.action_about:
            {
            	Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            	startActivity(intent);
				return true;
            }
            
            default:
            	return super.onOptionsItemSelected(item);
    	}
    }
	
	
    /**
     * Wraps startActivity so the caller can try another intent when no installed app handles this
     * one.
     */
    private boolean tryStartActivity(Intent intent) 
    {
    	try 
    	{
    		startActivity(intent);
    		return true;
    	} 
    	catch (ActivityNotFoundException e) 
    	{
    		return false;
    	}
	}
	
	public void goToGooglePlay(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("market://details?id=com.example.android.samplecalculator"));
	    // Tries the store app's scheme first; if nothing handles it, the same intent is retried
	    // with the web address, and the toast shows only when both fail.
	    if(!tryStartActivity(intent)) 
	    {
	    	intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.samplecalculator"));
	       	if(!tryStartActivity(intent)) 
	    	{
	       		Toast.makeText(this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
	    	}
	    }
	}
  
}
