package com.galderio.plugin_common;

import android.app.Activity;

/**
 * QR code scanning screen.
 */
public class MipcaActivityCapture extends Activity {
}
