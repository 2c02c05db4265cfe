/*
 * Display screen for one order. It reads the serialized order to show its number and amount, then
 * encodes the separate "model_myOrder_id" extra as a QR code. ZXing builds the bit matrix, which
 * is copied pixel by pixel into an ARGB bitmap.
 */
package com.belratec.dheyfresh.Activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belratec.dheyfresh.MyOrder.MyModel_MyOrder;
import com.belratec.dheyfresh.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows an order's number and amount with a QR code of its id ("model_myOrder_id"), for the
 * delivery partner to have scanned at the door.
 */
public class QRBaseActivity extends AppCompatActivity {

    /**
     * Side length in pixels, so the buffer holds 512 × 512 = 262144 ints.
     */
    private static final int QR_SIZE = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrbase);

        MyModel_MyOrder order = (MyModel_MyOrder) getIntent().getSerializableExtra("model_myOrder");
        ((TextView) findViewById(R.id.order_number)).setText(order.getOrder_number());
        ((TextView) findViewById(R.id.amount)).setText("₹ " + order.getAmount());
        try {
            BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("model_myOrder_id"), BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int y = 0; y < QR_SIZE; y++) {
                for (int x = 0; x < QR_SIZE; x++) {
                    // Row-major indexing: for example, x = 3, y = 2 lands at 2 × 512 + 3 = 1027.
                    pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows are packed with no padding.
            bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
            ((ImageView) findViewById(R.id.iv_qr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the image stays empty; the order number and amount are
            // already set.
            Log.e("QRBaseActivity", e.toString());
        }
    }

    /**
     * Takes a View so it can serve as a click handler, and does what the system Back does.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
