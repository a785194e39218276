/*
 * Lets the user pick a color for each of five room statuses, one ChromaDialog per button, each
 * dialog starting from that button's own initial color. The chosen color becomes the button's
 * background and is kept as a six-digit hex string in the matching field. The save button only
 * shows the five stored strings in a toast.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import me.priyesh.chroma.ChromaDialog;
import me.priyesh.chroma.ColorMode;

import ph.talsadex.housekeepingmobile.R;

public class ColorPicker_Activity extends AppCompatActivity {

    Button btnOccColor, btnFDColor, btnOCDColor, btnVDColor, btnFIColor, btnSaveColor;
    /**
     * Hex RGB strings without a "#" prefix; each is set only after its color is picked and stays
     * null until then.
     */
    String occ, fd, ocd, vd, fi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colorpicker_layout);

        UIElements();
        Listeners();
    }

    /**
     * Must run before Listeners, which attaches click handlers to the buttons looked up here.
     */
    public void UIElements(){
        btnOccColor = findViewById(R.id.btnOccColor);
        btnFDColor = findViewById(R.id.btnFDColor);
        btnOCDColor = findViewById(R.id.btnOCDColor);
        btnVDColor = findViewById(R.id.btnVDColor);
        btnFIColor = findViewById(R.id.btnFIColor);
        btnSaveColor = findViewById(R.id.btnSaveColor);

    }

    public void Listeners(){
        btnOccColor.setOnClickListener(view -> {
            new ChromaDialog.Builder()
                    .initialColor(Color.MAGENTA)
                    .colorMode(ColorMode.RGB)
                    .onColorSelected(color -> {
                        // Integer.toHexString renders the ARGB int as lowercase hex. For an opaque
                        // color such as 0xFF00FF00 it yields "ff00ff00", and substring(2) drops
                        // the alpha byte to leave "00ff00", which parseColor reads back as
                        // "#00ff00".
                        occ = Integer.toHexString(color);
                        occ = occ.substring(2);
                        btnOccColor.setBackgroundColor(Color.parseColor("#"+occ));
                    })
                    .create()
                    .show(getSupportFragmentManager(), "ChromaDialog");
        });

        btnFDColor.setOnClickListener(view -> {
            new ChromaDialog.Builder()
                    .initialColor(Color.GRAY)
                    .colorMode(ColorMode.RGB)
                    .onColorSelected(color -> {
                        // Same conversion as the occ handler; only the field, the button and the
                        // initial gray differ.
                        fd = Integer.toHexString(color);
                        fd = fd.substring(2);
                        btnFDColor.setBackgroundColor(Color.parseColor("#"+fd));
                    })
                    .create()
                    .show(getSupportFragmentManager(), "ChromaDialog");
        });

        btnOCDColor.setOnClickListener(view -> {
            new ChromaDialog.Builder()
                    .initialColor(Color.GREEN)
                    .colorMode(ColorMode.RGB)
                    .onColorSelected(color -> {
                        ocd = Integer.toHexString(color);
                        ocd = ocd.substring(2);
                        btnOCDColor.setBackgroundColor(Color.parseColor("#"+ocd));
                    })
                    .create()
                    .show(getSupportFragmentManager(), "ChromaDialog");
        });

        btnVDColor.setOnClickListener(view -> {
            new ChromaDialog.Builder()
                    .initialColor(Color.RED)
                    .colorMode(ColorMode.RGB)
                    .onColorSelected(color -> {
                        vd = Integer.toHexString(color);
                        vd = vd.substring(2);
                        btnVDColor.setBackgroundColor(Color.parseColor("#"+vd));
                    })
                    .create()
                    .show(getSupportFragmentManager(), "ChromaDialog");
        });

        btnFIColor.setOnClickListener(view -> {
            new ChromaDialog.Builder()
                    .initialColor(Color.YELLOW)
                    .colorMode(ColorMode.RGB)
                    .onColorSelected(color -> {
                        fi = Integer.toHexString(color);
                        fi = fi.substring(2);
                        btnFIColor.setBackgroundColor(Color.parseColor("#"+fi));
                    })
                    .create()
                    .show(getSupportFragmentManager(), "ChromaDialog");
        });

        btnSaveColor.setOnClickListener(view -> {
            // Joins the five values one per line; any status not yet picked prints as "null", and
            // nothing is stored beyond the fields.
            Toast.makeText(ColorPicker_Activity.this, occ+"\n"+fd+"\n"+ocd+"\n"+vd+"\n"+fi, Toast.LENGTH_SHORT).show();
        });
    }
}
