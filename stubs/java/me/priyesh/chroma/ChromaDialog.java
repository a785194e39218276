// Stand-in (stubs/): replaces the ChromaDialog colour picker of the chroma library (me.priyesh.chroma):
// an androidx DialogFragment built in code with R, G, B SeekBars (0-255) and a preview swatch.
package me.priyesh.chroma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class ChromaDialog extends DialogFragment {

    public interface ColorSelectListener { void onColorSelected(int color); }

    private int color = Color.GRAY;
    private ColorMode colorMode = ColorMode.RGB;
    private ColorSelectListener listener;

    public static class Builder {
        private final ChromaDialog dialog = new ChromaDialog();

        public Builder initialColor(int color) { dialog.color = color; return this; }
        public Builder colorMode(ColorMode mode) { dialog.colorMode = mode; return this; }
        public Builder onColorSelected(ColorSelectListener listener) { dialog.listener = listener; return this; }
        public ChromaDialog create() { return dialog; }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context ctx = requireContext();
        int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        View swatch = new View(ctx);
        swatch.setBackgroundColor(color);
        root.addView(swatch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pad * 4));
        String[] names = {"R", "G", "B"};
        int[] shifts = {16, 8, 0};
        for (int i = 0; i < 3; i++) {
            final int shift = shifts[i];
            final String name = names[i];
            TextView label = new TextView(ctx);
            label.setText(name + ": " + ((color >> shift) & 0xFF));
            SeekBar bar = new SeekBar(ctx);
            bar.setMax(255);
            bar.setProgress((color >> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = Color.rgb(shift == 16 ? progress : Color.red(color),
                            shift == 8 ? progress : Color.green(color), shift == 0 ? progress : Color.blue(color));
                    label.setText(name + ": " + progress);
                    swatch.setBackgroundColor(color);
                }
                @Override public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            root.addView(label);
            root.addView(bar);
        }
        return new AlertDialog.Builder(ctx)
                .setTitle(colorMode.name())
                .setView(root)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onColorSelected(0xFF000000 | color);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
