package com.zenleria.android.sdk;

import android.content.Context;

import fi.solnotec.orion360.extension.ControlPanel;

/**
 * The control panel LSPlayerFragment drives playback through, once set with
 * contentSetControlPanel.
 */
public class LSPlayerControls extends ControlPanel {

	public LSPlayerControls(Context context) {
		super(context);
	}
}
