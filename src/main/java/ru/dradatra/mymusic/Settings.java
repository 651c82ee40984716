/*
 * Activity screen that edits an Options object received as the Intent bundle extra "options",
 * using two checkboxes and two spinners. onCreate runs once: it loads the options, then builds the
 * adapters, the listeners and the font. onResume rebuilds the view tree on every resume and binds
 * the same objects again, so the widgets always show the current contents of settings. The
 * listeners get this activity and an index, 0 or 1, which tells apart the two listeners of each
 * class.
 */
package ru.dradatra.mymusic;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.ClickListener;
import unnamed.Options;
import unnamed.CheckListener;
import unnamed.SpinnerListener;

public class Settings extends Activity {

	// lists of names
	public static final String[] layoutNames = {"Zero", "Zero Plus", "Straight", "Big Buttons", "Big Buttons Alt", "Full View"},
	                      themeNames = {"Basic", "Steel", "Blue", "Blueback", "Blue Gradient", "Material Dark", "Material Dark Accented", "Semi-Transparent"};
	// lists of integer IDs
	public static final int[] layoutIds = {R.layout.player_0, R.layout.player_1, R.layout.player_2, R.layout.player_3, R.layout.player_3_1, R.layout.player_4},
	                    themeIds = {R.style.AppTheme, R.style.AppTheme_Steel, R.style.AppTheme_Blue, R.style.AppTheme_Blue_Blueback, R.style.AppTheme_Blue_Gradient, R.style.AppTheme_MaterialDark, R.style.AppTheme_MaterialDark_Accented, R.style.AppTheme_SemiTransparent};

	// widget and listener initialized by program
	public ArrayAdapter layoutAdapter, themeAdapter;
	public SpinnerListener layoutListener, themeListener;
	public CheckListener fullscreenListener, batteryListener;

	// default options or options retrieved with Intent
	public final Options settings = new Options(2);

	// font
	public Typeface typeface;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);

		// When the bundle is missing, the defaults from the constructor stay in place.
		final Bundle given = this.getIntent().getBundleExtra("options");
		if(given == null)
			Toast.makeText(getApplicationContext(), "No incoming options got", Toast.LENGTH_LONG).show();
		else
			settings.load(given);

		layoutAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, layoutNames);
		// The drop-down rows use the same item layout as the closed spinner.
		layoutAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		themeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, themeNames);
		themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);

		fullscreenListener = new CheckListener(this, 0);
		batteryListener = new CheckListener(this, 1);
		layoutListener = new SpinnerListener(this, 0);
		themeListener = new SpinnerListener(this, 1);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

	}

	@Override
	public final void onResume() {
		super.onResume();
		// The layout is inflated again here, so all lookups below must come after this call and
		// must find fresh views.
		setContentView(R.layout.settings);

		// apply font
		applyTypeface(R.id.battery_check);
		applyTypeface(R.id.fullscreen_check);
		applyTypeface(R.id.layout_label);
		applyTypeface(R.id.theme_label);

		// retrieve and apply options, assign listeners
		final CheckBox fullscreenCheck = ((CheckBox)findViewById(R.id.fullscreen_check));
		// A null check lets the code skip a widget that is absent from the layout.
		if (fullscreenCheck != null) {
			fullscreenCheck.setChecked(settings.fullscreen);
			// The listener is attached after setChecked, so restoring the value does not go
			// through it.
			fullscreenCheck.setOnCheckedChangeListener(fullscreenListener);
		}
		final CheckBox batteryCheck = ((CheckBox)findViewById(R.id.battery_check));
		if (batteryCheck != null) {
			batteryCheck.setChecked(settings.battery);
			batteryCheck.setOnCheckedChangeListener(batteryListener);
		}
		final Spinner layoutSpinner = ((Spinner)findViewById(R.id.layout_chooser));
		if (layoutSpinner != null) {
			layoutSpinner.setAdapter(layoutAdapter);
			// settings.layout must be an index into layoutNames, from 0 to 5. For settings.theme
			// the range is 0 to 7.
			layoutSpinner.setSelection(settings.layout);
			layoutSpinner.setOnItemSelectedListener(layoutListener);
		}
		final Spinner themeSpinner = ((Spinner)findViewById(R.id.theme_chooser));
		if (themeSpinner != null) {
			themeSpinner.setAdapter(themeAdapter);
			themeSpinner.setSelection(settings.theme);
			themeSpinner.setOnItemSelectedListener(themeListener);
		}
		((Button)findViewById(R.id.ok_button)).setOnClickListener(new ClickListener(3, this));

	}

	/**
	 * Looks the id up in the current content view and does nothing when it is absent.
	 */
	public final void applyTypeface(int id) {
		final TextView widget = ((TextView)findViewById(id));
		if (widget != null)
			widget.setTypeface(typeface);
	}

}
