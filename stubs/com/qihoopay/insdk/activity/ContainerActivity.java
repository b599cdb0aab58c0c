package com.qihoopay.insdk.activity;

import android.app.Activity;

/**
 * Stand-in for the 360 game SDK, a sign-in and billing service that no registry serves: the
 * activity that holds the SDK's screens. It shows nothing.
 */
public class ContainerActivity extends Activity {
}
