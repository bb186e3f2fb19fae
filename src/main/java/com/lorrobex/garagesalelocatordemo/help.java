package com.lorrobex.garagesalelocatordemo;

import android.app.Activity;
import android.os.Bundle;

//Show how to use each screen of the app
public class help extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
