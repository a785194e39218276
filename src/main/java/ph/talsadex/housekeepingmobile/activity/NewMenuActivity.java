/*
 * A landing screen with three animated cards. Traces opens MainActivity with acr "trc" and name
 * "Traces". Guest Status and Room Status both open MenuActivity and differ only in the "newcode"
 * extra that MenuActivity.choose_menu branches on.
 */
package ph.talsadex.housekeepingmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import ph.talsadex.housekeepingmobile.R;

public class NewMenuActivity extends AppCompatActivity {

    CardView CVtrc, CVgs, CVrs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_menu);

        CVtrc = findViewById(R.id.CVtrc);
        CVgs = findViewById(R.id.CVgs);
        CVrs = findViewById(R.id.CVrs);

        Anim();

        CVtrc.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), MainActivity.class)
                .putExtra("acr","trc").putExtra("name","Traces")));

        CVgs.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), MenuActivity.class)
                .putExtra("newcode","MainMenu")));

        // Any value other than "MainMenu" makes MenuActivity show Room Status, so this exact
        // string is not checked there.
        CVrs.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), MenuActivity.class)
                .putExtra("newcode","MainMenu2")));

    }

    /**
     * Each card gets its own Animation instance loaded from the same resource.
     */
    public void Anim(){
        CVtrc.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_scale_animation));
        CVgs.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_scale_animation));
        CVrs.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_scale_animation));
    }
}
