/*
 * Drives a housekeeping dashboard of cards, each showing a menu name, abbreviation and count that
 * Volley POSTs to the server's API.php return, plus separate Traces and Rooms counts. Tapping a
 * card opens MainActivity for that menu code, unless edit mode is on; then it opens a rename panel
 * whose submit path asks for a four-digit security code, checks it on the server and then saves
 * the new name. The checks string holds the mode ("" normal, "1" edit) and gates both card taps
 * and the 31-second countdown that keeps re-fetching the menu. onCreate must bind views before any
 * request or listener touches them; it also schedules a repeating broadcast alarm and wires a
 * floating-button menu for creating traces and exiting.
 */
package ph.talsadex.housekeepingmobile.newmenu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.rey.material.app.ThemeManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ph.talsadex.housekeepingmobile.App;
import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.CreateTrace;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;
import ph.talsadex.housekeepingmobile.others.AlarmReceiver;
import ph.talsadex.housekeepingmobile.others.DBHelper;

public class NewLayoutActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Dashboard cards; each status card maps to one numbered slot of the TextView groups below
     * (inhouse is slot 1, stayover 2, through vacantdirty 11), while traces_card and show_rooms
     * are handled apart.
     */
    CardView guest_id, room_id, traces_card, inhouse, stayover, dueout, forarrival,vacant,occupieddirt,occupiedclean,outoforder,outofservice,forinspection,vacantdirty;
    EditText editTextNew,etNameAcrNew,etsecu_code;
    /**
     * Per slot n, tv_quantityN, tv_ACRN and tv_menu_nameN show the server values, and hidden2NewN
     * keeps the menu code that a tap sends as "acr". hidden2New12 to 14 and PropertyId hold
     * settings loaded by get_genpar3, and hiddenNew keeps the code of the menu being renamed.
     */
    TextView tv_quantity,tv_quantity2,tv_quantity3,tv_quantity4,tv_quantity5,tv_quantity6,tv_quantity7,tv_quantity8,tv_quantity9,tv_quantity10,tv_quantity11,count_id,hiddenNew,count_rooms,tv_ACR,tv_ACR2,tv_ACR3,tv_ACR4,tv_ACR5,tv_ACR6,tv_ACR7,tv_ACR8,tv_ACR9,tv_ACR10,tv_ACR11,tv_menu_name,tv_menu_name2,tv_menu_name3,tv_menu_name4,tv_menu_name5,tv_menu_name6,tv_menu_name7,tv_menu_name8,tv_menu_name9,tv_menu_name10,tv_menu_name11,hidden2New,hidden2New2,hidden2New3,hidden2New4,hidden2New5,hidden2New6,hidden2New7,hidden2New8,hidden2New9,hidden2New10,hidden2New11,hidden2New12,hidden2New13,hidden2New14,PropertyId;
    /**
     * Shared by every request method and reassigned on each call; each Volley callback is bound to
     * its own request, so overwriting the field does not disturb one already queued.
     */
    StringRequest stringRequest;
    DBHelper dbHelper;
    ImageView editImageBtn,editImageBtn2,editImageBtn3,editImageBtn4,editImageBtn5,editImageBtn6,editImageBtn7,editImageBtn8,editImageBtn9,editImageBtn10,editImageBtn11,bgLayout,id_stat,btnClose,btnEdit;
    Button btnRefresh;
    /**
     * Set by SubmitTxtNew each time the security-code dialog is built.
     */
    Dialog.Builder builder = null;
    ImageView exitBtn;
    CardView show_rooms;
    /**
     * Created once in Timer() during onCreate; countDown, UpdateMenu and onDestroy all expect it
     * to be non-null.
     */
    CountDownTimer timer;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Evaluated once when the activity object is built; true when ThemeManager's current theme is
     * 0, and it then picks the light dialog style in SubmitTxtNew.
     */
    boolean isLightTheme = ThemeManager.getInstance().getCurrentTheme() == 0;
    /**
     * disable keeps the raw enable_vc string from get_genpar3 and stays null until that call
     * succeeds. checks is the mode flag, "" for normal and "1" for edit, and every card tap and
     * countdown restart reads it.
     */
    String disable,checks;
    LinearLayout linearLayout2new;
    FloatingActionButton fab_addtrace,fab_exit,fab_addtrace2,fab_refresh;
    Animation fabOpen,fabClose,rotateForward,rotateBackward;
    /**
     * Whether the secondary floating buttons are shown; animateFab and addtrace flip it.
     */
    boolean isOpen=false;
    AlarmManager alarmManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setUptxt and setUp_Card must run before get_genpar3 and the listeners, because the
        // responses and the lambdas write to and read from the views they bind.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_layout);
        setUptxt();
        setUp_Card();
        get_genpar3();
        // Edit mode always starts off, so the branch below always starts the auto-refresh
        // countdown on creation.
        checks = "";
        if(checks.equals("")){
            Timer();
        }
        // Starts the repeating 20-second broadcast alarm.
        checkTraces();
        // The Rooms card always opens the fixed RMS menu and ignores edit mode, so it cannot be
        // renamed here.
        show_rooms.setOnClickListener(view -> {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra("acr","RMS");
            i.putExtra("name","ROOMS");
            startActivity(i);
        });

        // Traces uses fixed values ("trc" for navigation, code "trc" and abbreviation "TRC" for
        // renaming) instead of slot views, because setUp_names only shows or hides this card.
        traces_card.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", "trc");
                i.putExtra("name", "Traces");
                startActivity(i);
            } else if (checks.equals("1")) {
                ChangeNameNew("Traces", "trc", "TRC");
            }
        });

        // In normal mode a card passes its slot's stored menu code and displayed name to
        // MainActivity; in edit mode it opens the rename panel with that slot's name, code and
        // abbreviation. Any other value of checks makes the tap do nothing.
        inhouse.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr",hidden2New.getText().toString());
                i.putExtra("name",tv_menu_name.getText().toString());
                startActivity(i);
            }else if(checks.equals("1")) {
                ChangeNameNew(tv_menu_name.getText().toString(),hidden2New.getText().toString(),tv_ACR.getText().toString());
            }
        });
        stayover.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr",hidden2New2.getText().toString());
                i.putExtra("name",tv_menu_name2.getText().toString());
                startActivity(i);
            } else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name2.getText().toString(), hidden2New2.getText().toString(), tv_ACR2.getText().toString());
            }
        });
        dueout.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr",hidden2New3.getText().toString());
                i.putExtra("name",tv_menu_name3.getText().toString());
                startActivity(i);
            }else if(checks.equals("1")) {
                ChangeNameNew(tv_menu_name3.getText().toString(),hidden2New3.getText().toString(),tv_ACR3.getText().toString());
            }
        });

        forarrival.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New4.getText().toString());
                i.putExtra("name", tv_menu_name4.getText().toString());
                startActivity(i);
            } else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name4.getText().toString(), hidden2New4.getText().toString(), tv_ACR4.getText().toString());
            }
        });

        // The vacant card also forwards the MultiSelectVCI setting, which is empty until
        // get_genpar3 has answered.
        vacant.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New5.getText().toString());
                i.putExtra("name", tv_menu_name5.getText().toString());
                i.putExtra("MultiSelectVCI", hidden2New13.getText().toString());
                startActivity(i);
            } else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name5.getText().toString(), hidden2New5.getText().toString(), tv_ACR5.getText().toString());
            }
        });

        occupieddirt.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New6.getText().toString());
                i.putExtra("name", tv_menu_name6.getText().toString());
                startActivity(i);
            }else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name6.getText().toString(), hidden2New6.getText().toString(), tv_ACR6.getText().toString());
            }

        });

        occupiedclean.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New7.getText().toString());
                i.putExtra("name", tv_menu_name7.getText().toString());
                startActivity(i);
            }else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name7.getText().toString(), hidden2New7.getText().toString(), tv_ACR7.getText().toString());
            }

        });

        outoforder.setOnClickListener(view -> {
            if (checks.equals("")) {
                // Same launch as the other cards, written as one chained call.
                startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtra("acr", hidden2New8.getText().toString()).putExtra("name", tv_menu_name8.getText().toString()));
            }else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name8.getText().toString(), hidden2New8.getText().toString(), tv_ACR8.getText().toString());
            }

        });

        // The out-of-service card also forwards the MultiSelectOOO/OOS setting from hidden2New14.
        outofservice.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New9.getText().toString());
                i.putExtra("name", tv_menu_name9.getText().toString());
                i.putExtra("MultiSelectOOO/OOS", hidden2New14.getText().toString());
                startActivity(i);
            }else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name9.getText().toString(), hidden2New9.getText().toString(), tv_ACR9.getText().toString());
            }

        });

        // For-inspection forwards the itemCheck setting; get_genpar3 hides this card when
        // enable_vc is "False".
        forinspection.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New10.getText().toString());
                i.putExtra("name", tv_menu_name10.getText().toString());
                i.putExtra("itemcheck", hidden2New12.getText().toString());
                startActivity(i);
            }else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name10.getText().toString(), hidden2New10.getText().toString(), tv_ACR10.getText().toString());
            }

        });

        // The vacant-dirty card forwards the raw enable_vc string, which is null if get_genpar3
        // has not yet succeeded.
        vacantdirty.setOnClickListener(view -> {
            if (checks.equals("")) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("acr", hidden2New11.getText().toString());
                i.putExtra("name", tv_menu_name11.getText().toString());
                i.putExtra("disable", disable);
                startActivity(i);
            }else if (checks.equals("1")) {
                ChangeNameNew(tv_menu_name11.getText().toString(), hidden2New11.getText().toString(), tv_ACR11.getText().toString());
            }

        });


        //SwipeRefreshLayout
        mSwipeRefreshLayout = findViewById(R.id.swipe_containers);
        // A pull-to-refresh calls onRefresh, which re-fetches the menu through setupBtn.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // Posted so it runs after the layout pass, when the refresh spinner can be shown;
        // getMainMenu clears it when the response or error arrives. onResume also calls
        // getMainMenu, so the first launch sends two menu requests.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            getMainMenu();
        });

        // Long-press on the main button toggles the secondary button menu, while a short tap is
        // handled by addtrace.
        fab_addtrace.setOnLongClickListener(view -> {mainfab(); return true;});
    }

    public void Timer(){
        // Counts 31 s in 1 s ticks, showing the seconds left on btnRefresh and reloading the menu
        // when done. getMainMenu's callbacks call countDown to restart it, so in normal mode the
        // menu refreshes about every 31 s.
        timer = new CountDownTimer(31000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, which is harmless at these sizes; for
                // example 30 400 ms left becomes 30.
                int num = (int) millisUntilFinished / 1000;
                btnRefresh.setText(String.valueOf(num));
            }

            @Override
            public void onFinish() {
                setupBtn();
            }
        }.start();
    }

    public void setUp_Card() {
        // DBHelper supplies the server address and database name that every request method reads,
        // so it must exist before the first request.
        dbHelper = new DBHelper(this);

        editImageBtn = findViewById(R.id.editImageBtn);
        editImageBtn2 = findViewById(R.id.editImageBtn2);
        editImageBtn3 = findViewById(R.id.editImageBtn3);
        editImageBtn4 = findViewById(R.id.editImageBtn4);
        editImageBtn5 = findViewById(R.id.editImageBtn5);
        editImageBtn6 = findViewById(R.id.editImageBtn6);
        editImageBtn7 = findViewById(R.id.editImageBtn7);
        editImageBtn8 = findViewById(R.id.editImageBtn8);
        editImageBtn9 = findViewById(R.id.editImageBtn9);
        editImageBtn10 = findViewById(R.id.editImageBtn10);
        editImageBtn11 = findViewById(R.id.editImageBtn11);
        etNameAcrNew = findViewById(R.id.etNameAcrNew);
        hiddenNew = findViewById(R.id.hiddenNew);


        editTextNew = findViewById(R.id.etNameNew);

        bgLayout = findViewById(R.id.bgLayoutnew);
        linearLayout2new = findViewById(R.id.chngLytNew);

        //Buttons
        btnClose = findViewById(R.id.btnClose2);
        btnEdit = findViewById(R.id.btnEdit2);

        guest_id = findViewById(R.id.guest_id);
        room_id = findViewById(R.id.room_id);
        traces_card = findViewById(R.id.traces_card);
        inhouse = findViewById(R.id.inhouse);
        stayover = findViewById(R.id.stayover);
        dueout = findViewById(R.id.dueout);
        forarrival = findViewById(R.id.forarrival);
        vacant = findViewById(R.id.vacant);
        occupieddirt = findViewById(R.id.occupieddirt);
        occupiedclean = findViewById(R.id.occupiedclean);
        outofservice = findViewById(R.id.outofservice);
        outoforder = findViewById(R.id.outoforder);
        forinspection = findViewById(R.id.forinspection);
        vacantdirty = findViewById(R.id.vacantdirty);
        btnRefresh = findViewById(R.id.btnRefresh2);
        count_id = findViewById(R.id.count_id);
        count_rooms = findViewById(R.id.count_rooms);
        show_rooms = findViewById(R.id.show_rooms);
        fab_addtrace = findViewById(R.id.fab_addtrace);
        fab_addtrace2 = findViewById(R.id.fab_addtrace2);
        fab_refresh = findViewById(R.id.fab_refresh);
        fab_exit = findViewById(R.id.fab_exit);
        // Four animations shared by animateFab and addtrace for opening and closing the secondary
        // buttons.
        fabOpen = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fabClose = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotateForward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_forward);
        rotateBackward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_backward);
    }

    public void setUptxt() {
        //TextView Quantity Name Origin
        tv_quantity = findViewById(R.id.tv_quantity);
        tv_quantity2 = findViewById(R.id.tv_quantity2);
        tv_quantity3 = findViewById(R.id.tv_quantity3);
        tv_quantity4 = findViewById(R.id.tv_quantity4);
        tv_quantity5 = findViewById(R.id.tv_quantity5);
        tv_quantity6 = findViewById(R.id.tv_quantity6);
        tv_quantity7 = findViewById(R.id.tv_quantity7);
        tv_quantity8 = findViewById(R.id.tv_quantity8);
        tv_quantity9 = findViewById(R.id.tv_quantity9);
        tv_quantity10 = findViewById(R.id.tv_quantity10);
        tv_quantity11 = findViewById(R.id.tv_quantity11);
        tv_ACR = findViewById(R.id.tv_ACR);
        tv_ACR2 = findViewById(R.id.tv_ACR2);
        tv_ACR3 = findViewById(R.id.tv_ACR3);
        tv_ACR4 = findViewById(R.id.tv_ACR4);
        tv_ACR5 = findViewById(R.id.tv_ACR5);
        tv_ACR6 = findViewById(R.id.tv_ACR6);
        tv_ACR7 = findViewById(R.id.tv_ACR7);
        tv_ACR8 = findViewById(R.id.tv_ACR8);
        tv_ACR9 = findViewById(R.id.tv_ACR9);
        tv_ACR10 = findViewById(R.id.tv_ACR10);
        tv_ACR11 = findViewById(R.id.tv_ACR11);
        tv_menu_name = findViewById(R.id.tv_menu_name);
        tv_menu_name2 = findViewById(R.id.tv_menu_name2);
        tv_menu_name3 = findViewById(R.id.tv_menu_name3);
        tv_menu_name4 = findViewById(R.id.tv_menu_name4);
        tv_menu_name5 = findViewById(R.id.tv_menu_name5);
        tv_menu_name6 = findViewById(R.id.tv_menu_name6);
        tv_menu_name7 = findViewById(R.id.tv_menu_name7);
        tv_menu_name8 = findViewById(R.id.tv_menu_name8);
        tv_menu_name9 = findViewById(R.id.tv_menu_name9);
        tv_menu_name10 = findViewById(R.id.tv_menu_name10);
        tv_menu_name11 = findViewById(R.id.tv_menu_name11);
        hidden2New = findViewById(R.id.hidden2New);
        hidden2New2 = findViewById(R.id.hidden2New2);
        hidden2New3 = findViewById(R.id.hidden2New3);
        hidden2New4 = findViewById(R.id.hidden2New4);
        hidden2New5 = findViewById(R.id.hidden2New5);
        hidden2New6 = findViewById(R.id.hidden2New6);
        hidden2New7 = findViewById(R.id.hidden2New7);
        hidden2New8 = findViewById(R.id.hidden2New8);
        hidden2New9 = findViewById(R.id.hidden2New9);
        hidden2New10 = findViewById(R.id.hidden2New10);
        hidden2New11 = findViewById(R.id.hidden2New11);
        hidden2New12 = findViewById(R.id.hidden2New12);
        hidden2New13 = findViewById(R.id.hidden2New13);
        hidden2New14 = findViewById(R.id.hidden2New14);
        PropertyId = findViewById(R.id.PropertyId);

    }

    /**
     * The View argument is unused; the signature fits a layout onClick handler.
     */
    public  void refreshData(View v){setupBtn();}

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads counts each time the activity returns to the foreground, such as after
        // MainActivity or CreateTrace closes.
        getMainMenu();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onFinish cannot fire a request after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    public void getMainMenu() {
        // Every request targets the same API.php and picks its action through the "param" form
        // field.
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";

        try {
            // Expects {"result":[{mcode, acr, name, qty}, ...]}; each entry is routed to its card
            // by setUp_names. A malformed entry is only logged and the loop goes on, so one bad
            // row leaves the other cards updated.
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                Log.d("responseGetMainMenu", response);
                try {
                    JSONObject res_data = new JSONObject(response);
                    JSONArray jsonArray = res_data.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String menu_code = jsonObject.getString("mcode");
                            String acr = jsonObject.getString("acr");
                            String name = jsonObject.getString("name");
                            String qty = jsonObject.getString("qty");
                            setUp_names(menu_code ,acr,name,qty);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The countdown restarts only in normal mode, which keeps auto-refresh paused
                    // while the user renames menus.
                    if(checks.equals("")){
                        countDown();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                } catch (Exception e){
                    e.printStackTrace();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            },
                    error -> {
                        // On a network error the countdown restarts whatever the mode, so a failed
                        // load is retried about 31 s later.
                        mSwipeRefreshLayout.setRefreshing(false);
                        countDown();
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    // Sent as form fields: the database name from DBHelper and the getMenus
                    // action.
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "getMenus");
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the menu code exactly and case-sensitively; a code not listed here is ignored, so
     * its card keeps earlier values. Example: ("SO", acr, name, "5") fills slot 2 and shows 5 on
     * the stayover card.
     */
    public void setUp_names(String menu_code,String acr,String name,String qty) {
        if (name.equals("Traces") && menu_code.equals("trc")) {
            // A Traces count of exactly "0" hides the card; any other string, including "00",
            // shows it with that count.
            if (qty.equals("0")) {
                traces_card.setVisibility(View.GONE);
            } else {
                traces_card.setVisibility(View.VISIBLE);
                count_id.setText(qty);
            }
        } else if (menu_code.equals("RMS")) {
            count_rooms.setText(qty);
        }
        else if (menu_code.equals("IH")) {
            // Keeps the code in the slot's hidden view so the tap handlers can send it on without
            // knowing which code the slot holds.
            hidden2New.setText(menu_code);
            tv_quantity.setText(qty);
            tv_ACR.setText(acr);
            tv_menu_name.setText(name);
        }
        else if (menu_code.equals("SO")) {
            hidden2New2.setText(menu_code);
            tv_quantity2.setText(qty);
            tv_ACR2.setText(acr);
            tv_menu_name2.setText(name);
        }
        else if (menu_code.equals("fd")) {
            hidden2New3.setText(menu_code);
            tv_quantity3.setText(qty);
            tv_ACR3.setText(acr);
            tv_menu_name3.setText(name);
        }
        else if (menu_code.equals("fa")) {
            hidden2New4.setText(menu_code);
            tv_quantity4.setText(qty);
            tv_ACR4.setText(acr);
            tv_menu_name4.setText(name);
        }
        else if (menu_code.equals("vct")) {
            hidden2New5.setText(menu_code);
            tv_quantity5.setText(qty);
            tv_ACR5.setText(acr);
            tv_menu_name5.setText(name);
        }
        else if (menu_code.equals("ocd")) {
            hidden2New6.setText(menu_code);
            tv_quantity6.setText(qty);
            tv_ACR6.setText(acr);
            tv_menu_name6.setText(name);
        }
        else if (menu_code.equals("occ")) {
            hidden2New7.setText(menu_code);
            tv_quantity7.setText(qty);
            tv_ACR7.setText(acr);
            tv_menu_name7.setText(name);
        }
        else if (menu_code.equals("ooo")) {
            hidden2New8.setText(menu_code);
            tv_quantity8.setText(qty);
            tv_ACR8.setText(acr);
            tv_menu_name8.setText(name);
        }
        else if (menu_code.equals("oos")) {
            hidden2New9.setText(menu_code);
            tv_quantity9.setText(qty);
            tv_ACR9.setText(acr);
            tv_menu_name9.setText(name);
        }
        else if (menu_code.equals("fi")) {
            hidden2New10.setText(menu_code);
            tv_quantity10.setText(qty);
            tv_ACR10.setText(acr);
            tv_menu_name10.setText(name);
        }
        else if (menu_code.equals("vcd")) {
            hidden2New11.setText(menu_code);
            tv_quantity11.setText(qty);
            tv_ACR11.setText(acr);
            tv_menu_name11.setText(name);
        }
    }

    /**
     * Cancelling first and then starting makes the 31 s run again from the top even if a countdown
     * is already running.
     */
    public void countDown(){
        timer.cancel();
        timer.start();

    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh and the countdown's finish both go through setupBtn, which only
        // reloads the menu.
        setupBtn();
    }

    //Refresh button
    public void setupBtn(){
        getMainMenu();

    }




    //RECEIVER
    public void checkTraces(){
        // Schedules a wake-up broadcast to AlarmReceiver with action "sample1", first firing now
        // and then every 20 000 ms. Request code 1001 and the same intent give the same
        // PendingIntent, so calling this again replaces the earlier alarm instead of adding a
        // second one.
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        alarmIntent.setAction("sample1");
        // Android 12 (S) and later require an explicit mutability flag; the older branch also
        // drops any earlier PendingIntent through FLAG_CANCEL_CURRENT.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            PendingIntent pendingIntent = PendingIntent.getBroadcast( this, 1001,alarmIntent,PendingIntent.FLAG_MUTABLE );
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), 1000 * 20,pendingIntent);
        }else{
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1001, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), 1000 * 20,pendingIntent);
        }
    }


    /**
     * Enters edit mode. The timer is cancelled and checks set to "1" before the reload, so the
     * success path will not restart the countdown; the pencil icons show and the edit button swaps
     * for the close button.
     */
    public void UpdateMenu(View v){
            timer.cancel();
            checks = "1";
            getMainMenu();
            editButton();
            btnEdit.setVisibility(View.GONE);
            btnClose.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves edit mode; checks is cleared before the reload so that a successful response restarts
     * the countdown.
     */
    public void UpdateMenu2(View v){
            checks = "";
            getMainMenu();
            editButtonClose();
            btnEdit.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.GONE);
    }

    /**
     * Shows the pencil markers on all eleven status cards; the Traces card has none even though it
     * can be renamed.
     */
    public void editButton(){
        editImageBtn.setVisibility(View.VISIBLE);
        editImageBtn2.setVisibility(View.VISIBLE);
        editImageBtn3.setVisibility(View.VISIBLE);
        editImageBtn4.setVisibility(View.VISIBLE);
        editImageBtn5.setVisibility(View.VISIBLE);
        editImageBtn6.setVisibility(View.VISIBLE);
        editImageBtn7.setVisibility(View.VISIBLE);
        editImageBtn8.setVisibility(View.VISIBLE);
        editImageBtn9.setVisibility(View.VISIBLE);
        editImageBtn10.setVisibility(View.VISIBLE);
        editImageBtn11.setVisibility(View.VISIBLE);
    }

    public void editButtonClose(){
        editImageBtn.setVisibility(View.GONE);
        editImageBtn2.setVisibility(View.GONE);
        editImageBtn3.setVisibility(View.GONE);
        editImageBtn4.setVisibility(View.GONE);
        editImageBtn5.setVisibility(View.GONE);
        editImageBtn6.setVisibility(View.GONE);
        editImageBtn7.setVisibility(View.GONE);
        editImageBtn8.setVisibility(View.GONE);
        editImageBtn9.setVisibility(View.GONE);
        editImageBtn10.setVisibility(View.GONE);
        editImageBtn11.setVisibility(View.GONE);
    }


    //Edit EditText CHANGE NAME

        public void ChangeNameNew(String name, String mCode, String acr) {
            linearLayout2new.setVisibility(View.VISIBLE);
            bgLayout.setVisibility(View.VISIBLE);
            editTextNew.setText(name);
            etNameAcrNew.setText(acr);
            hiddenNew.setText(mCode);
        }

        /**
         * Hides the rename panel without saving; the edit fields keep their text until the next
         * ChangeNameNew.
         */
        public void exitLayoutNew(View view) {
            linearLayout2new.setVisibility(View.GONE);
            bgLayout.setVisibility(View.GONE);
        }

        //Validate security code
        public void SubmitTxtNew(View view) {
            builder = new SimpleDialog.Builder(isLightTheme ? R.style.SimpleDialogLight: R.style.SimpleDialog)
            {
                @Override
                protected void onBuildDone(Dialog dialog) {
                    // The dialog stretches to the screen width, and etsecu_code is bound to the
                    // field inside the secu_code layout on each build.
                    dialog.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    etsecu_code = dialog.findViewById(R.id.etSecuCode);
                    etsecu_code.requestFocus();
                    etsecu_code.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable e) {
                            // Fires on exactly 4 characters; the dialog is dismissed straight
                            // away, so the field cannot grow past 4 through this path.
                            if (etsecu_code.getText().length()  == 4){
                                linearLayout2new.setVisibility(View.GONE);
                                bgLayout.setVisibility(View.GONE);
                                validate_accnt2New(etsecu_code.getText().toString());
                                dialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    String secu_code = etsecu_code.getText().toString().trim();
                    if (secu_code.length() < 4 || secu_code.length() > 4) {
                    } else{
                        Toast.makeText(NewLayoutActivity.this, "SUCCESS", Toast.LENGTH_SHORT).show();
                    }
                    super.onPositiveActionClicked(fragment);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    // Cancelling the code also closes the rename panel, so the rename is dropped.
                    linearLayout2new.setVisibility(View.GONE);
                    bgLayout.setVisibility(View.GONE);
                    super.onNegativeActionClicked(fragment);
                }
            };

            builder.title("Security Code");
            builder.negativeAction("CANCEL");
            builder.contentView(R.layout.secu_code);
            DialogFragment fragment = DialogFragment.newInstance(builder);
            // Not cancelable, so only CANCEL or reaching four characters closes the dialog.
            fragment.setCancelable(false);
            fragment.show(getSupportFragmentManager(), null);
    }

    /**
     * Checks the code against the server (privACR log_inhk, param checkPrivUser) and reads only
     * the first entry of "result". On ResponseMessage 1 it saves the rename from the panel's
     * current fields; any other value shows "failed".
     */
    public void validate_accnt2New(String secu_code) {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    JSONObject res_data = new JSONObject(response.trim());
                    JSONArray jsonArray = res_data.getJSONArray("result");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getInt("ResponseMessage") == 1){
                        UpdateNameNew(editTextNew.getText().toString(), hiddenNew.getText().toString(),etNameAcrNew.getText().toString() );
                    } else if (jsonObject.getInt("ResponseMessage") == 2){
                        // Inside the lambda, this is the activity itself, so it serves as the
                        // Toast context.
                        Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "failed", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }


            }, error -> {
                // Shows Volley's error message; for some failures it can be empty or null.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("secu_code", secu_code);
                    params.put("privACR", "log_inhk");
                    params.put("param", "checkPrivUser");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new name and abbreviation for the given code with the UpdateNme action, and
     * reloads the menu on any reply so the cards show the saved values. An error is ignored and
     * the cards keep the old text.
     */
    public void UpdateNameNew(String Name,String mCode,String mAcrs) {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                // The reply body is not read, so the reload runs whether or not the server applied
                // the change.
                getMainMenu();
            }, error -> {
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("db", dbHelper.GLOBAL_DB());
                    params.put("param", "UpdateNme");
                    params.put("name", Name);
                    params.put("mCode", mCode);
                    params.put("acr", mAcrs);
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads settings with the enable_vc action once, during onCreate. When ResponseMessage is 1 it
     * stores the flags that later card taps forward and the PropertyId that trace creation sends.
     */
    public void get_genpar3() {
        String url = "http://" + dbHelper.GLOBAL_IP() + "/hk_mobile/api/API.php";
        try {
            stringRequest = new StringRequest(Request.Method.POST, url, response -> {
                try {
                    JSONObject res_data = new JSONObject(response.trim());
                    JSONArray jsonArray = res_data.getJSONArray("result");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Any other ResponseMessage leaves disable null and the hidden settings empty,
                    // so taps forward those values.
                    if (jsonObject.getInt("ResponseMessage") == 1){
                        disable = jsonObject.getString("enable_vc");
                        hidden2New12.setText(jsonObject.getString("itemCheck"));
                        hidden2New13.setText(jsonObject.getString("MultiSelectVCI"));
                        hidden2New14.setText(jsonObject.getString("MultiSelectOOO/OOS"));
                        PropertyId.setText(jsonObject.getString("PropertyId"));
                        // The match ignores case, so "false" or "FALSE" also hide the
                        // for-inspection card; any other value, including a missing one, leaves it
                        // shown.
                        if (disable.equalsIgnoreCase("False")) {
                            forinspection.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e){
                    e.printStackTrace();
                    // Parse failures and missing keys are shown to the user as a toast; network
                    // errors below are ignored without a message.
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }, error -> {
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("param", "enable_vc");
                    params.put("db", dbHelper.GLOBAL_DB());
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; it opens the exit confirmation, and
        // onActivityResult decides whether to finish.
        show_dialog(UnifiedDialog.requestcodes.EXIT_OUT_ID,"exit");
    }
    /**
     * Opens UnifiedDialog with the given code string; the answer comes back through
     * onActivityResult under request code i.
     */
    public void show_dialog(int i, String s){
        Intent intent = new Intent(this, UnifiedDialog.class);
        intent.putExtra("code", s);
        startActivityForResult(intent,i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, CANCEL opens the exit confirmation again and CONFIRM does nothing.
        if(requestCode == 1){
            if(resultCode == UnifiedDialog.BTN_id.CONFIRM){
            } else if (resultCode == UnifiedDialog.BTN_id.CANCEL)onBackPressed();
        }
        // For the exit dialog, only DECLINE finishes the activity; any other result keeps the
        // screen open.
        if(requestCode == UnifiedDialog.requestcodes.EXIT_OUT_ID){
            if(resultCode == UnifiedDialog.BTN_id.DECLINE) finish();
        }

    }

    /**
     * Toggles the secondary buttons. Closing rotates the main button, plays the close animation on
     * refresh, add-trace and exit, makes them unclickable and shows the add icon; opening does the
     * reverse and shows the close icon.
     */
    public void animateFab() {
        if (isOpen) {
            fab_addtrace.startAnimation(rotateForward);
            fab_refresh.startAnimation(fabClose);
            fab_addtrace2.startAnimation(fabClose);
            fab_exit.startAnimation(fabClose);
            // The animations only change how the buttons look, so clickability is set apart to
            // keep hidden buttons from taking taps.
            fab_refresh.setClickable(false);
            fab_addtrace2.setClickable(false);
            fab_exit.setClickable(false);
            fab_addtrace.setImageResource(R.drawable.ic_baseline_add_24);
            isOpen = false;
        } else {
            fab_addtrace.startAnimation(rotateBackward);
            fab_refresh.startAnimation(fabOpen);
            fab_addtrace2.startAnimation(fabOpen);
            fab_exit.startAnimation(fabOpen);
            fab_refresh.setClickable(true);
            fab_addtrace2.setClickable(true);
            fab_exit.setClickable(true);
            fab_addtrace.setImageResource(R.drawable.ic_baseline_close_24);
            isOpen = true;

        }

    }
    public void mainfab() {
        animateFab();
    }

    /**
     * Toggles the button menu (closing it when tapped from the open menu), then opens CreateTrace
     * with no room and the PropertyId from get_genpar3, which is empty if that call has not
     * answered.
     */
    public void addtrace2(View v){
        animateFab();
        Intent i = new Intent(getApplicationContext(), CreateTrace.class);
        i.putExtra("hasNoRoom", "true").putExtra("PropertyId",PropertyId.getText().toString());
        i.putExtra("Trace_type","via_rno");
        startActivity(i);
    }
    /**
     * Closes the button menu and reloads the menu counts at once, without waiting for the
     * countdown.
     */
    public void refreshFab(View v){
        animateFab();
        getMainMenu();
    }

    /**
     * Closes the button menu and opens the same exit confirmation as Back.
     */
    public void exitFab(View v){
        animateFab();
        show_dialog(UnifiedDialog.requestcodes.EXIT_OUT_ID,"exit");
    }

    /**
     * A short tap on the main button closes the secondary menu when it is open (the same steps as
     * animateFab's closing branch); otherwise it opens CreateTrace straight away with the same
     * extras as addtrace2.
     */
    public void addtrace(View v) {
        if (isOpen) {
            fab_addtrace.startAnimation(rotateForward);
            fab_refresh.startAnimation(fabClose);
            fab_addtrace2.startAnimation(fabClose);
            fab_exit.startAnimation(fabClose);
            fab_refresh.setClickable(false);
            fab_addtrace2.setClickable(false);
            fab_exit.setClickable(false);
            fab_addtrace.setImageResource(R.drawable.ic_baseline_add_24);
            isOpen = false;
        } else {
            Intent i = new Intent(getApplicationContext(), CreateTrace.class);
            i.putExtra("hasNoRoom", "true");
            i.putExtra("PropertyId",PropertyId.getText().toString());
            i.putExtra("Trace_type","via_rno");
            startActivity(i);
        }
    }

    public void Picclick2(View v) {}

}
