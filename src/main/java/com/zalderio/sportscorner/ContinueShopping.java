/*
 * Shows the order confirmation after Cart places an order. The order id comes from an extra whose
 * key is the confirmation sentence itself, and it is shown after "Order ID : ". The continue
 * button and Back both start HomeActivity with CLEAR_TOP and SINGLE_TOP, which removes activities
 * stacked above an existing HomeActivity so the cart screen isn't returned to, and then finish
 * this one.
 */
package com.zalderio.sportscorner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sportscorner.R;

/**
 * This Class shows the order confirmation after an order is placed.
 * 
 */
public class ContinueShopping extends Activity {

    private String placeOrderString;
    TextView placedOrder, placeOrderText;
    private Button continueShopping;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hide the default title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.continue_shopping);
        placedOrder = (TextView) findViewById(R.id.order_placed);
        placeOrderText = (TextView) findViewById(R.id.order_placed_text);
        continueShopping = (Button) findViewById(R.id.continue_shopping_button);
        // Search, cart and menu icons are hidden, leaving the button or Back as the ways out.
        findViewById(R.id.search_icons).setVisibility(View.GONE);
        findViewById(R.id.cart).setVisibility(View.GONE);
        findViewById(R.id.menu).setVisibility(View.GONE);

        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without that extra, both text views keep their layout text.
            if (bundle.containsKey("Your Order has been placed Successfully.")) {
                placeOrderString = "Order ID : " + bundle.getString("Your Order has been placed Successfully.");
                placedOrder.setText("Your Order has been placed Successfully.");
                placeOrderText.setText(placeOrderString);

            }
        }

        continueShopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContinueShopping.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ContinueShopping.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();

    }
}
