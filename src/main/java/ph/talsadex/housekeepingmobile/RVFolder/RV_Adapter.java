/*
 * Binds a list of RV_Directories room records to card views for a RecyclerView. Each card is
 * restyled by the mode string in MainActivity.ButtonPress, and the adapter reacts to taps on the
 * card and on its remark buttons. onBindViewHolder reads several public flags straight from the
 * MainActivity passed in (ButtonPress, cv_indicator, fab1_indicator, itemChecklistEnable,
 * enable_CT, MultiSelectVCI, Minibar), so the activity must set them before rows are bound, and a
 * change to them shows only once rows are bound again. A tap opens a remark, toggles the row in
 * the public rv_checked list, or passes the row's fields to the activity before showing one of its
 * dialogs or starting another activity. Searching goes through one RV_CustomFilter, built on first
 * request from the list given to the constructor.
 */
package ph.talsadex.housekeepingmobile.RVFolder;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import ph.talsadex.housekeepingmobile.R;
import ph.talsadex.housekeepingmobile.activity.ChooseActivity;
import ph.talsadex.housekeepingmobile.activity.ItemCheckList;
import ph.talsadex.housekeepingmobile.activity.MainActivity;
import ph.talsadex.housekeepingmobile.activity.UnifiedDialog;

/**
 * Holds the row list, the list handed to the filter, the selection that taps build up and the
 * activity. Every color, drawable, dialog and shared setting is reached through that activity.
 */
public class RV_Adapter extends RecyclerView.Adapter<RV_Holder> implements Filterable {
    /**
     * Context from the constructor; colors and drawables below are resolved through ma, not
     * through this context.
     */
    Context c;
    /**
     * Both names start as the same list object from the constructor. onBindViewHolder, the click
     * handler and getItemCount read rv_directories, while getFilter hands filterList to the
     * filter.
     */
    ArrayList<RV_Directories> rv_directories, filterList;
    /**
     * Set by the first getFilter call and returned unchanged after that, so this class builds it
     * at most once.
     */
    RV_CustomFilter filter;
    /**
     * Rows the user has ticked. A tap adds the item at the tapped position, and a second tap
     * removes it with ArrayList.remove(Object), which drops the first element equal to it.
     */
    public ArrayList<RV_Directories> rv_checked = new ArrayList<>();
    /**
     * Activity whose fields and methods drive both the styling and the tap actions; it must not be
     * null, since onBindViewHolder reads its fields before doing anything else.
     */
    MainActivity ma;


    /**
     * Stores the caller's list under both rv_directories and filterList without copying it. Edits
     * the caller makes to that list show in the adapter once RecyclerView is notified of them.
     */
    public RV_Adapter(Context ctx, ArrayList<RV_Directories> rv_dir, MainActivity ma) {
        this.c = ctx;
        this.rv_directories = rv_dir;
        this.filterList = rv_dir;
        this.ma = ma;
    }

    @NonNull
    @Override
    public RV_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing parent
        // still lets the layout params from the XML apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.model, parent, false);
        return new RV_Holder(v);
    }


    /**
     * Binding runs in two stages: a first if/else-if chain sets the base look or text, then a run
     * of independent mode blocks, each matched by ButtonPress, restyles the card. One mode can hit
     * both stages: "fd" takes the first chain's else branch (folio, dates, guest, room text) and
     * then its own block. Only tvFolioNo and checkBox are reset up front, so any other view keeps
     * what an earlier bind of this recycled holder set, unless the current block sets it again.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables", "UseCompatTextViewDrawableApis"})
    @Override
    public void onBindViewHolder(@NonNull RV_Holder holder, int position) {

        // This local shadows the field of the same name. The click lambda below reaches the list
        // itself through this.rv_directories, using the position given at tap time.
        final RV_Directories rv_directories = this.rv_directories.get(position);
        holder.tvFolioNo.setVisibility(GONE);
        holder.checkBox.setVisibility(VISIBLE);
        // The checkbox is hidden whenever cv_indicator is not 2. With cv_indicator 2 it is hidden
        // only when fab1_indicator is also 2 and itemChecklistEnable is exactly "True". Example:
        // cv_indicator 2 with fab1_indicator 1 leaves it visible. Several mode blocks below hide
        // it again whatever this rule decided.
        if (ma.cv_indicator != 2) {
            holder.checkBox.setVisibility(GONE);
        } else {
            if (ma.fab1_indicator == 2 && ma.itemChecklistEnable.equals("True")) {
                holder.checkBox.setVisibility(GONE);
            } else {
                holder.checkBox.setVisibility(VISIBLE);
            }
        }

        // vct and RMS replace the detail lines with the single tvvacant label showing the room
        // type. linear2 is INVISIBLE rather than GONE, so it still takes up its space in the card.
        if (ma.ButtonPress.equals("vct")) {
            holder.tvRoomNo.setTextColor(Color.BLACK);
            holder.cv.setCardBackgroundColor(SetColor(R.color.white));
            holder.mainLine.setVisibility(GONE);
            holder.linear1.setVisibility(GONE);
            holder.linear2.setVisibility(View.INVISIBLE);
            holder.txtvacant.setVisibility(VISIBLE);
            holder.tvvacant.setTextColor(SetColor(R.color.white));
            holder.tvvacant.setText(rv_directories.getRoom_type());
            holder.tvvacant.setBackground(SetDrawable(R.drawable.bgker14));
            // An isb2b of "1" overwrites the label just set with the trimmed room type plus an
            // asterisk, e.g. " 101 " becomes "101*".
            if (rv_directories.getIsb2b().equals("1")) {
                String new_rno = (rv_directories.getRoom_type().trim() + "*");
                holder.tvvacant.setText(new_rno);
            }
        } else if (ma.ButtonPress.equals("RMS")) {
            holder.tvRoomNo.setTextColor(Color.BLACK);
            holder.cv.setCardBackgroundColor(ma.getResources().getColor(R.color.cvnavy));
            holder.mainLine.setVisibility(GONE);
            holder.linear1.setVisibility(GONE);
            holder.linear2.setVisibility(View.INVISIBLE);
            holder.txtvacant.setVisibility(VISIBLE);
            holder.tvvacant.setTextColor(SetColor(R.color.white));
            holder.tvvacant.setText(rv_directories.getRoom_type());
            holder.tvvacant.setBackground(SetDrawable(R.drawable.bgker6));
        } else {
            // Every other mode, including the ones handled by the blocks below, first gets folio,
            // date range, guest name and room text. tvFolioNo stays GONE from the reset above, so
            // its text is set but not shown. getDate_usage, getGname and getRoom_type must be
            // non-null here because trim is called on them.
            holder.tvFolioNo.setText("Folio: " + rv_directories.getFolio_no());
            holder.tvDateUsage.setText(rv_directories.getDate_usage().trim());
            holder.tvGname.setText(rv_directories.getGname().trim());
            holder.tvRoomNo.setText(rv_directories.getRoom_type().trim());
        }

// #region >> INSPECTION ROOM
        if (ma.ButtonPress.equals("IH") || ma.ButtonPress.equals("ih")) {
            // show_rem, the expand toggle, appears only when at least one of the three remark
            // strings is non-empty. An empty string counts as no remark, and each getter must
            // return non-null because equals is called on the result.
            if (rv_directories.get_remarks().equals("") && rv_directories.get_bremarks().equals("") && rv_directories.get_gremarks().equals("")) {
                holder.show_rem.setVisibility(GONE);
            } else {
                holder.show_rem.setVisibility(VISIBLE);
            }
            // Date usage must be two parts joined by '-': "A-B" gives Arrival "A" and Departure
            // "B", and "A-B-C" still uses only the first two parts. A value with no '-' gives a
            // one-element array, and split[1] throws ArrayIndexOutOfBoundsException. Every block
            // that splits the dates below depends on this format.
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            // The activity receives this row's pair on every bind, so the call happens once per
            // row bound, in whatever order RecyclerView binds rows.
            ma.SetHiddenDate(Arrival, Departure);
            holder.LineInfoRem.setBackgroundColor(SetColor(R.color.white));
            // These replace the full range written by the first-stage else branch with its two
            // halves.
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);
            holder.tvdate.setTextColor(SetColor(R.color.bluer));
            holder.tvdate2.setTextColor(SetColor(R.color.bluer));
            holder.tvname.setTextColor(SetColor(R.color.bluer));
            holder.tvFolioNo.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage2.setTextColor(SetColor(R.color.bluer));
            holder.tvGname.setTextColor(SetColor(R.color.bluer));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker21));

            holder.cv.setCardBackgroundColor(SetColor(R.color.windowBackground));
            holder.show_rem.setBackgroundColor(SetColor(R.color.bluer));
            // The connecting-room line is hidden only when the value is the literal text "null". A
            // Java null here would make equals throw.
            if (!rv_directories.getConnecting_room().equals("null")) {
                holder.LineForConrooms.setVisibility(VISIBLE);
                holder.tv_conn_rooms.setText(rv_directories.getConnecting_room());
            } else {
                holder.LineForConrooms.setVisibility(View.GONE);
            }
            // Each remark kind has its own button and row: get_remarks uses btnRemarks and
            // LinearRem3, get_bremarks uses btn_b_remarks and LinearRem2, and get_gremarks uses
            // btn_g_remarks and LinearRem1. The tap handler below matches these button ids to
            // choose which text to open.
            if (rv_directories.get_remarks().equals("")) {
                holder.btnRemarks.setVisibility(GONE);
                holder.LinearRem3.setVisibility(GONE);
            } else {
                holder.btnRemarks.setVisibility(VISIBLE);
                holder.LinearRem3.setVisibility(VISIBLE);
                holder.btnRemarks.setColorFilter(SetColor(R.color.bluish));
            }
            if (rv_directories.get_bremarks().equals("")) {
                holder.btn_b_remarks.setVisibility(GONE);
                holder.LinearRem2.setVisibility(GONE);
            } else {
                holder.btn_b_remarks.setVisibility(VISIBLE);
                holder.LinearRem2.setVisibility(VISIBLE);
            }

            if (rv_directories.get_gremarks().equals("")) {
                holder.btn_g_remarks.setVisibility(GONE);
                holder.LinearRem1.setVisibility(GONE);
            } else {
                holder.btn_g_remarks.setVisibility(VISIBLE);
                holder.LinearRem1.setVisibility(VISIBLE);
            }
        }
// #endregion>> INSPECTION ROOM

// #region >> OCCUPIED ROOM
        if (ma.ButtonPress.equals("occ") || ma.ButtonPress.equals("nci") ) {
            // Same structure as the IH block, with bluish label colors and another room badge.
            // Unlike IH, it leaves show_rem's background as it is.
            if (rv_directories.get_remarks().equals("") && rv_directories.get_bremarks().equals("") && rv_directories.get_gremarks().equals("")) {
                holder.show_rem.setVisibility(GONE);
            } else {
                holder.show_rem.setVisibility(VISIBLE);
            }
            // Same "A-B" split and precondition as in the IH block.
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.LineInfoRem.setBackgroundColor(SetColor(R.color.white));
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);
            holder.tvdate.setTextColor(SetColor(R.color.bluish));
            holder.tvdate2.setTextColor(SetColor(R.color.bluish));
            holder.tvname.setTextColor(SetColor(R.color.bluish));
            holder.tvFolioNo.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage2.setTextColor(SetColor(R.color.bluer));
            holder.tvGname.setTextColor(SetColor(R.color.bluer));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker25));

            holder.cv.setCardBackgroundColor(SetColor(R.color.windowBackground));
            if (!rv_directories.getConnecting_room().equals("null")) {
                holder.LineForConrooms.setVisibility(VISIBLE);
                holder.tv_conn_rooms.setText(rv_directories.getConnecting_room());
            } else {
                holder.LineForConrooms.setVisibility(View.GONE);
            }
            if (rv_directories.get_remarks().equals("")) {
                holder.btnRemarks.setVisibility(GONE);
                holder.LinearRem3.setVisibility(GONE);
            } else {
                holder.btnRemarks.setVisibility(VISIBLE);
                holder.LinearRem3.setVisibility(VISIBLE);
                holder.btnRemarks.setColorFilter(SetColor(R.color.bluish));
            }
            if (rv_directories.get_bremarks().equals("")) {
                holder.btn_b_remarks.setVisibility(GONE);
                holder.LinearRem2.setVisibility(GONE);
            } else {
                holder.btn_b_remarks.setVisibility(VISIBLE);
                holder.LinearRem2.setVisibility(VISIBLE);
            }

            if (rv_directories.get_gremarks().equals("")) {
                holder.btn_g_remarks.setVisibility(GONE);
                holder.LinearRem1.setVisibility(GONE);
            } else {
                holder.btn_g_remarks.setVisibility(VISIBLE);
                holder.LinearRem1.setVisibility(VISIBLE);
            }
        }
// #endregion>> OCCUPIED ROOM

// #region >> TRACE ROOM
        if (ma.ButtonPress.equals("trc")) {
            // Trace rows show the text of get_remarks in the guest name field and hide its label.
            // The checkbox is hidden whatever the rule at the top decided.
            holder.cv.setCardBackgroundColor(SetColor(R.color.subdeudyellow));
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);
            holder.tvname.setVisibility(GONE);
            holder.tvGname.setText(rv_directories.get_remarks());
            holder.tvGname.setTextColor(SetColor(R.color.bluer));
            holder.tvdate.setTextColor(SetColor(R.color.darkgreen));
            holder.tvdate2.setTextColor(SetColor(R.color.darkgreen));
            holder.tvFolioNo.setTextColor(SetColor(R.color.darkgreen));
            holder.tvDateUsage.setTextColor(SetColor(R.color.darkgreen));
            holder.tvDateUsage2.setTextColor(SetColor(R.color.darkgreen));
            holder.checkBox.setVisibility(GONE);

            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker2));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            if (!rv_directories.getConnecting_room().equals("null")) {
                holder.LineForConrooms.setVisibility(VISIBLE);
                holder.tv_conn_rooms.setText(rv_directories.getConnecting_room());
            } else {
                holder.LineForConrooms.setVisibility(View.GONE);
            }
            // The lambda captures this row, so tapping the name opens this row's trace remark in
            // full through ma.OpenRem.
            holder.tvGname.setOnClickListener(view -> ma.OpenRem("Trace Remarks", rv_directories.get_remarks()));
        }
// #endregion>> TRACE ROOM

// #region >> FOR DEPARTURE & DISTURBED ROOM
        if (ma.ButtonPress.equals("fd")) {
            // The show_rem test here is written as an OR of non-empty checks, which is the same
            // condition as the IH block's AND of empty checks.
            holder.cv.setCardBackgroundColor(SetColor(R.color.white));
            if (!rv_directories.get_remarks().equals("") || !rv_directories.get_bremarks().equals("") || !rv_directories.get_gremarks().equals("")) {
                holder.show_rem.setVisibility(VISIBLE);
            } else {
                holder.show_rem.setVisibility(GONE);
            }
            // Same "A-B" split and precondition as in the IH block.
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);
            holder.checkBox.setVisibility(GONE);
            holder.LineInfoRem.setBackgroundColor(SetColor(R.color.bluer));
            holder.tvdate.setTextColor(SetColor(R.color.bluer));
            holder.tvdate2.setTextColor(SetColor(R.color.bluer));
            holder.tvname.setTextColor(SetColor(R.color.bluer));
            holder.tvFolioNo.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage2.setTextColor(SetColor(R.color.bluer));
            holder.tvGname.setTextColor(SetColor(R.color.bluer));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker22));
            if (!rv_directories.getConnecting_room().equals("null")) {
                holder.LineForConrooms.setVisibility(VISIBLE);
                holder.tv_conn_rooms.setText(rv_directories.getConnecting_room());
            } else {
                holder.LineForConrooms.setVisibility(GONE);
            }
            // The asterisk form replaces the trimmed room text that the first-stage else branch
            // put in tvRoomNo.
            if (rv_directories.getIsb2b().equals("1")) {
                String new_rno = (rv_directories.getRoom_type().trim() + "*");
                holder.tvRoomNo.setText(new_rno);
            }
            // This mode uses the second set of remark buttons. get_remarks goes to btnRemarks2 and
            // LinearRem6, get_bremarks to btn_b_remarks2 and LinearRem5, and get_gremarks to
            // btn_g_remarks2 and LinearRem4, each with a yellow icon. The tap handler treats each
            // of these buttons the same as its counterpart in the first set.
            if (rv_directories.get_remarks().equals("")) {
                holder.btnRemarks2.setVisibility(GONE);
                holder.LinearRem6.setVisibility(GONE);
            } else {
                holder.btnRemarks2.setVisibility(VISIBLE);
                holder.LinearRem6.setVisibility(VISIBLE);
                holder.btnRemarks2.setBackground(SetDrawable(R.drawable.warnyellow));
            }
            if (rv_directories.get_bremarks().equals("")) {
                holder.btn_b_remarks2.setVisibility(GONE);
                holder.LinearRem5.setVisibility(GONE);
            } else {
                holder.btn_b_remarks2.setVisibility(VISIBLE);
                holder.LinearRem5.setVisibility(VISIBLE);
                holder.btn_b_remarks2.setBackground(SetDrawable(R.drawable.bookyellow));
            }
            if (rv_directories.get_gremarks().equals("")) {
                holder.btn_g_remarks2.setVisibility(GONE);
                holder.LinearRem4.setVisibility(GONE);
            } else {
                holder.btn_g_remarks2.setVisibility(VISIBLE);
                holder.LinearRem4.setVisibility(VISIBLE);
                holder.btn_g_remarks2.setBackground(SetDrawable(R.drawable.ugyellow));
            }

        }
// #endregion>> FOR DEPARTURE & DISTURBED ROOM

// #region >> VACANT DIRTY
        if (ma.ButtonPress.equals("vd")) {
            // vd hides the detail lines and shows linear3, with the room type in tvRoomNo2.
            holder.cv.setCardBackgroundColor(SetColor(R.color.cream));
            holder.tvRoomNo2.setText(rv_directories.getRoom_type());
            holder.tvRoomNo2.setTextColor(SetColor(R.color.white));
            holder.mainLine.setVisibility(GONE);
            holder.linear1.setVisibility(GONE);
            holder.linear2.setVisibility(GONE);
            holder.linear3.setVisibility(VISIBLE);
            holder.tvRoomNo2.setBackground(SetDrawable(R.drawable.bgker4));
            // When getFinish is "1" and enable_CT is "True", the badge switches to bgker10 and the
            // asterisk step is skipped. Otherwise an isb2b of "1" appends "*" to the untrimmed
            // room type, so " 101" becomes " 101*".
            if (rv_directories.getFinish().equals("1") && ma.enable_CT.equals("True")) {
                holder.tvRoomNo2.setBackground(SetDrawable(R.drawable.bgker10));
            } else {
                if (rv_directories.getIsb2b().equals("1")) {
                    String new_rno = rv_directories.getRoom_type() + "*";
                    holder.tvRoomNo2.setText(new_rno);
                }
            }
        }
// #endregion>> VACANT DIRTY

// #region >> FOLIO
        if (ma.ButtonPress.equals("fi")) {
            // fi shows one date: tvdate gets the R.string.Date label, the second label becomes
            // INVISIBLE (keeping its space) and the second value GONE. tvDateUsage still holds the
            // full trimmed range from the first-stage else branch, because this block does not
            // split it.
            holder.cv.setCardBackgroundColor(SetColor(R.color.bluer));
            holder.tvdate.setText(R.string.Date);
            holder.tvdate2.setVisibility(View.INVISIBLE);
            holder.tvDateUsage2.setVisibility(GONE);
            holder.tvdate.setTextColor(SetColor(R.color.white));
            holder.tvname.setTextColor(SetColor(R.color.white));
            holder.tvFolioNo.setTextColor(SetColor(R.color.white));
            holder.tvDateUsage.setTextColor(SetColor(R.color.white));
            holder.tvGname.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker23));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            if (rv_directories.getIsb2b().equals("1")) {
                String new_rno = rv_directories.getRoom_type() + "*";
                holder.tvRoomNo.setText(new_rno);
            }
        }
// #endregion>> FOLIO

// #region >> OCCUPIED DIRTY ROOM
        if (ma.ButtonPress.equals("ocd")) {
            // Red card with white text. The remark logic is the same as in the IH block, on the
            // first button set, with green and guest icons.
            holder.cv.setCardBackgroundColor(SetColor(R.color.red));
            if (!rv_directories.get_remarks().equals("") || !rv_directories.get_bremarks().equals("") || !rv_directories.get_gremarks().equals("")) {
                holder.show_rem.setVisibility(VISIBLE);
            } else {
                holder.show_rem.setVisibility(GONE);
            }
            // Same "A-B" split and precondition as in the IH block.
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);

            holder.LineInfoRem.setBackgroundColor(SetColor(R.color.white));
            holder.tvdate.setTextColor(SetColor(R.color.white));
            holder.tvdate2.setTextColor(SetColor(R.color.white));
            holder.tvname.setTextColor(SetColor(R.color.white));
            holder.tvFolioNo.setTextColor(SetColor(R.color.white));
            holder.tvDateUsage.setTextColor(SetColor(R.color.white));
            holder.tvDateUsage2.setTextColor(SetColor(R.color.white));
            holder.tvGname.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker24));

            holder.show_rem.setBackgroundColor(SetColor(R.color.bluer));
            if (!rv_directories.getConnecting_room().equals("null")) {
                holder.LineForConrooms.setVisibility(VISIBLE);
                holder.tv_conn_rooms.setText(rv_directories.getConnecting_room());
            } else {
                holder.LineForConrooms.setVisibility(GONE);
            }
            if (rv_directories.get_remarks().equals("")) {
                holder.btnRemarks.setVisibility(GONE);
                holder.LinearRem3.setVisibility(GONE);
            } else {
                holder.btnRemarks.setVisibility(VISIBLE);
                holder.LinearRem3.setVisibility(VISIBLE);

                holder.btnRemarks.setBackground(SetDrawable(R.drawable.warngreen));
            }
            if (rv_directories.get_bremarks().equals("")) {
                holder.btn_b_remarks.setVisibility(GONE);
                holder.LinearRem2.setVisibility(GONE);
            } else {
                holder.btn_b_remarks.setVisibility(VISIBLE);
                holder.LinearRem2.setVisibility(VISIBLE);

                holder.btn_b_remarks.setBackground(SetDrawable(R.drawable.bookgreen));
            }

            if (rv_directories.get_gremarks().equals("")) {
                holder.btn_g_remarks.setVisibility(GONE);
                holder.LinearRem1.setVisibility(GONE);
            } else {
                holder.btn_g_remarks.setVisibility(VISIBLE);
                holder.LinearRem1.setVisibility(VISIBLE);

                holder.btn_g_remarks.setBackground(SetDrawable(R.drawable.userguest2));
            }
        }
// #endregion >> OCCUPIED DIRTY ROOM

// #region >> OUT OF ORDER
        if (ma.ButtonPress.equals("ooo")) {

            // ooo and oos keep the guest text from the first stage but hide its label and the
            // checkbox. Tapping that text opens getGname through OpenRem under the title "Trace
            // Remarks".
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage.setTextColor(SetColor(R.color.white));
            holder.tvDateUsage2.setText(Departure);
            holder.tvDateUsage2.setTextColor(SetColor(R.color.white));
            holder.tvname.setVisibility(GONE);
            holder.cv.setCardBackgroundColor(SetColor(R.color.red));
            holder.checkBox.setVisibility(GONE);
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker11));
            holder.tvRoomNo.setTextColor(SetColor(R.color.red));
            holder.tvGname.setOnClickListener(view -> ma.OpenRem("Trace Remarks", rv_directories.getGname()));
        }
// #endregion >> OUT OF ORDER

// #region >> OUT OF SERVICE
        if (ma.ButtonPress.equals("oos")) {
            // Same steps as ooo but with dark gray instead of red, and the two date values keep
            // whatever color they already had.
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);

            holder.tvname.setVisibility(GONE);
            holder.cv.setCardBackgroundColor(SetColor(R.color.darkgray));
            holder.checkBox.setVisibility(GONE);
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker11));
            holder.tvRoomNo.setTextColor(SetColor(R.color.darkgray));
            holder.tvGname.setOnClickListener(view -> ma.OpenRem("Trace Remarks", rv_directories.getGname()));
        }
// #endregion >> OUT OF SERVICE

// #region >> FOR ARRIVAL
        if (ma.ButtonPress.equals("fa")) {
            // fa follows the IH pattern on a white card, and each visible remark row also gets a
            // white background. A tap on the card body does nothing here beyond the two activity
            // calls at the start of the tap handler.
            if (rv_directories.get_remarks().equals("") && rv_directories.get_bremarks().equals("") && rv_directories.get_gremarks().equals("")) {
                holder.show_rem.setVisibility(GONE);
            } else {
                holder.show_rem.setVisibility(VISIBLE);
            }
            holder.LineInfoRem.setBackgroundColor(SetColor(R.color.white));
            holder.cv.setCardBackgroundColor(SetColor(R.color.white));
            // Same "A-B" split and precondition as in the IH block.
            String[] split = rv_directories.getDate_usage().split("-");
            String Arrival = split[0];
            String Departure = split[1];
            ma.SetHiddenDate(Arrival, Departure);
            holder.tvDateUsage.setText(Arrival);
            holder.tvDateUsage2.setText(Departure);
            holder.tvdate.setTextColor(SetColor(R.color.bluer));
            holder.tvdate2.setTextColor(SetColor(R.color.bluer));
            holder.tvname.setTextColor(SetColor(R.color.bluer));
            holder.tvFolioNo.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage.setTextColor(SetColor(R.color.bluer));
            holder.tvDateUsage2.setTextColor(SetColor(R.color.bluer));
            holder.tvGname.setTextColor(SetColor(R.color.bluer));
            holder.tvRoomNo.setTextColor(SetColor(R.color.white));
            holder.tvRoomNo.setBackground(SetDrawable(R.drawable.bgker15));
            holder.checkBox.setVisibility(GONE);

            if (!rv_directories.getConnecting_room().equals("null")) {
                holder.LineForConrooms.setVisibility(VISIBLE);
                holder.tv_conn_rooms.setText(rv_directories.getConnecting_room());
            } else {
                holder.LineForConrooms.setVisibility(View.GONE);
            }

            if (rv_directories.get_remarks().equals("")) {
                holder.btnRemarks.setVisibility(GONE);
                holder.LinearRem3.setVisibility(GONE);
            } else {
                holder.btnRemarks.setVisibility(VISIBLE);
                holder.LinearRem3.setVisibility(VISIBLE);
                holder.LinearRem3.setBackgroundColor(SetColor(R.color.white));
                holder.btnRemarks.setBackground(SetDrawable(R.drawable.warngreen));
            }
            if (rv_directories.get_bremarks().equals("")) {
                holder.btn_b_remarks.setVisibility(GONE);
                holder.LinearRem2.setVisibility(GONE);
            } else {
                holder.btn_b_remarks.setVisibility(VISIBLE);
                holder.LinearRem2.setVisibility(VISIBLE);
                holder.LinearRem2.setBackgroundColor(SetColor(R.color.white));
                holder.btn_b_remarks.setBackground(SetDrawable(R.drawable.bookgreen));
            }

            if (rv_directories.get_gremarks().equals("")) {
                holder.btn_g_remarks.setVisibility(GONE);
                holder.LinearRem1.setVisibility(GONE);
            } else {
                holder.btn_g_remarks.setVisibility(VISIBLE);
                holder.LinearRem1.setVisibility(VISIBLE);
                holder.LinearRem1.setBackgroundColor(SetColor(R.color.white));
                holder.btn_g_remarks.setBackground(SetDrawable(R.drawable.userguest2));
            }
        }
// #endregion >> FOR ARRIVAL

        holder.LineInfoRem.setOnClickListener(view -> {

        });
        // show_rem and hide_rem swap with each other and expand or collapse LineInfoRem.
        // LineInfoRem's visibility changes only in these two listeners, not during binding, so a
        // rebound holder keeps whatever expansion it last had.
        holder.show_rem.setOnClickListener(view -> {
            holder.hide_rem.setVisibility(VISIBLE);
            holder.show_rem.setVisibility(GONE);
            holder.LineInfoRem.setVisibility(VISIBLE);
        });
        holder.hide_rem.setOnClickListener(view -> {
            holder.show_rem.setVisibility(VISIBLE);
            holder.hide_rem.setVisibility(GONE);
            holder.LineInfoRem.setVisibility(GONE);
        });

        // Every tap first tells the activity the room type and finish value of this row, then
        // branches. A tap on any of the six remark buttons opens that remark kind; any other tap
        // goes through the mode rules below. pos comes from the holder's click callback and is
        // used to fetch the item from the field list for rv_checked.
        holder.setItemClickListener((view, pos) -> {
            ma.setSelectedRoom(rv_directories.getRoom_type());
            ma.finishC(rv_directories.getFinish());
            if (view.getId() == holder.btnRemarks2.getId() || view.getId() == holder.btnRemarks.getId()) {
                ma.OpenRem("Housekeeping Remarks", rv_directories.get_remarks());
            } else if (view.getId() == holder.btn_b_remarks2.getId() || view.getId() == holder.btn_b_remarks.getId()) {
                ma.OpenRem("Booking Remarks", rv_directories.get_bremarks());

            } else if (view.getId() == holder.btn_g_remarks2.getId() || view.getId() == holder.btn_g_remarks.getId()) {
                ma.OpenRem("Guest Remarks", rv_directories.get_gremarks());

            } else {

                // vd toggles checkBox2 and keeps rv_checked in step with it. Only ticking, not
                // unticking, shows the clean-room dialog, and only when enable_CT is "True"; it is
                // followed by a SetHidden call carrying folio, room type and guest name.
                if (ma.ButtonPress.equals("vd")) {
                    if (holder.checkBox2.isChecked()) {
                        holder.checkBox2.setChecked(false);
                        rv_checked.remove(this.rv_directories.get(pos));
                    } else {
                        if (!holder.checkBox2.isChecked()) {
                            holder.checkBox2.setChecked(true);
                            rv_checked.add(this.rv_directories.get(pos));
                            if (ma.enable_CT.equals("True")) {
                                ma.show_dialog(UnifiedDialog.requestcodes.CLEAN_ROOM_ID, "CRC");
                                ma.SetHidden(rv_directories.folio_no, rv_directories.room_type, rv_directories.gname);
                            }
                        }
                    }
                } else if (ma.ButtonPress.equals("ocd")) {
                    // ocd toggles checkBox and rv_checked the same way but opens no dialog.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        rv_checked.remove(this.rv_directories.get(pos));
                    } else {
                        if (!holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(true);
                            rv_checked.add(this.rv_directories.get(pos));
                        }
                    }
                } else if (ma.ButtonPress.equals("ih") || ma.ButtonPress.equals("IH")) {
                    // The stored char_s setting is compared ignoring case, so "true" or "TRUE"
                    // also pass. Folio and rno are saved to shared preferences and each shown in a
                    // toast before the dialog opens.
                    if (ma.getSharedPref("char_s").equalsIgnoreCase("True")) {
                        ma.setSharedPref("folio", rv_directories.folio_no);
                        ma.setSharedPref("rno", rv_directories.rno);
                        Toast.makeText(ma, ma.getSharedPref("folio"), Toast.LENGTH_SHORT).show();
                        Toast.makeText(ma, ma.getSharedPref("rno"), Toast.LENGTH_SHORT).show();
                        ma.show_dialog(UnifiedDialog.requestcodes.CHAR_S_ID, "CSC");
                    } else {
                        Toast.makeText(ma, "False Charging station", Toast.LENGTH_SHORT).show();
                    }
                } else if (!ma.ButtonPress.equals("fa")) {
                    // With cv_indicator 2, the mode picks a dialog code and key for show_dialog,
                    // and SetHidden receives the fields that mode needs. For example, trc passes
                    // only get_traceID and two empty strings, while ooo and oos pass the mode
                    // string itself as the third value. vct opens its dialog only when
                    // MultiSelectVCI is "False"; otherwise the tap does nothing more.
                    if (ma.cv_indicator == 2) {
                        if (ma.ButtonPress.equals("vct")) {
                            if (ma.MultiSelectVCI.equals("False")) {
                                ma.show_dialog(UnifiedDialog.requestcodes.CHOOSE_OPTION_ID, "JB36");
                                ma.SetHidden(rv_directories.folio_no, rv_directories.room_type, "");
                            }
                        } else if (ma.ButtonPress.equals("fa")) {
                            ma.show_dialog(UnifiedDialog.requestcodes.MARK_VCD_ID, "JB28");
                            ma.SetHidden(rv_directories.rno, rv_directories.room_type, "");
                        } else if (ma.ButtonPress.equals("trc")) {
                            ma.show_dialog(UnifiedDialog.requestcodes.MARK_RESOLVED_ID, "JB26");
                            ma.SetHidden(rv_directories.get_traceID(), "", "");
                        } else if (ma.ButtonPress.equals("ooo")) {
                            ma.show_dialog(UnifiedDialog.requestcodes.UNBLOCK_ROOM_ID_OOO, "JB30_OOO");
                            ma.SetHidden(rv_directories.folio_no, rv_directories.room_type, ma.ButtonPress);
                        } else if (ma.ButtonPress.equals("oos")) {
                            ma.show_dialog(UnifiedDialog.requestcodes.UNBLOCK_ROOM_ID, "JB30");
                            ma.SetHidden(rv_directories.folio_no, rv_directories.room_type, ma.ButtonPress);
                        } else if (ma.ButtonPress.equals("RMS")) {
                            ma.show_dialog(UnifiedDialog.requestcodes.RH_STAT_ID, "RHTC");
                            ma.SetHidden(rv_directories.folio_no, rv_directories.room_type, rv_directories.folio_no);
                        } else if (ma.ButtonPress.equals("fd")) {
                            // fd shows its dialog without a SetHidden call, so the activity holds
                            // only the room and finish value set at the start of the handler.
                            ma.show_dialog(UnifiedDialog.requestcodes.DUE_OUT_ID, "JB42");
                        } else if (ma.ButtonPress.equals("fi") && ma.itemChecklistEnable.equals("True")) {
                            // With the item checklist enabled, fi opens ItemCheckList with this
                            // folio, the room type passed through ma.Split, and the acr and
                            // itemcheck extras copied from the activity's own intent. It then
                            // finishes MainActivity, removing it from the back stack.
                            ma.startActivity(new Intent(ma, ItemCheckList.class)
                                    .putExtra("folioNo", rv_directories.getFolio_no())
                                    .putExtra("room_no", ma.Split(rv_directories.getRoom_type()))
                                    .putExtra("acr", ma.getIntent().getStringExtra("acr"))
                                    .putExtra("itemcheck", ma.getIntent().getStringExtra("itemcheck"))
                            );
                            ma.finish();
                        } else {
                            // Modes not listed above toggle checkBox and rv_checked the same way
                            // as ocd.
                            if (holder.checkBox.isChecked()) {
                                holder.checkBox.setChecked(false);
                                rv_checked.remove(this.rv_directories.get(pos));
                            } else {
                                if (!holder.checkBox.isChecked()) {
                                    holder.checkBox.setChecked(true);
                                    rv_checked.add(this.rv_directories.get(pos));
                                }
                            }
                        }
                    } else if (ma.Minibar.equals("True")) {
                        // When cv_indicator is not 2 and Minibar is "True", ChooseActivity starts
                        // for a result that comes back to ma under request code 1234, with room
                        // type, rno and folio as extras.
                        ma.startActivityForResult(new Intent(ma, ChooseActivity.class).putExtra("roomTypeNo", rv_directories.room_type).putExtra("rno", rv_directories.get_rno()).putExtra("folio_no", rv_directories.folio_no), 1234);
                    } else {
                        // Otherwise the mark dialog opens, and the row's rno is passed on with two
                        // empty strings.
                        ma.show_dialog(UnifiedDialog.requestcodes.MARK_OD_ID, "JB17");
                        ma.SetHidden(rv_directories.get_rno(), "", "");
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns the field list's size, or 0 when reading it throws, for example on a null list.
        // In that case the message is toasted and logged.
        int size = 0;
        try {
            size = rv_directories.size();
        } catch (Exception e) {
            Toast.makeText(ma.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e("getItemCountError", Objects.requireNonNull(e.getMessage()));
        }
        return size;
    }

    @Override
    public Filter getFilter() {
        // Created lazily on the first request; later calls return the same instance with the list
        // object it was given. The debug logs record the filter before and after creation and the
        // source list size.
        if (filter == null) {
            Log.d("search2", String.valueOf(filter));
            filter = new RV_CustomFilter(filterList, this);
            Log.d("search3", String.valueOf(filter));
            Log.d("search4", String.valueOf(filterList.size()));
        }
        return filter;
    }
    //#region Color
    @SuppressLint("ResourceAsColor")
    private int SetColor(int color) {
        // Turns an R.color resource id into a color int through ma; it expects a resource id, not
        // a color value such as Color.BLACK.
        return ContextCompat.getColor(ma, color);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private Drawable SetDrawable(int draw) {
        // Loads the drawable for a resource id through ma. The backgrounds in onBindViewHolder go
        // through this call again on every bind.
        return ContextCompat.getDrawable(ma, draw);
    }
    //#endregion
}
