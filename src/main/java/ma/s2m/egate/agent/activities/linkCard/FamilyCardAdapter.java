/*
 * A RecyclerView adapter that shows one row per FamilyCard: the masked card number and editable
 * holder-name and phone fields. Typing into a row writes the text straight into that row's
 * FamilyCard and marks it checked. getCheckedFamilyCardList then collects every card whose flag is
 * set. Each ViewHolder remembers its current watchers so that a rebind can detach the previous
 * card's watchers before clearing the fields. Every bind empties both fields, so a row scrolled
 * back into view shows blank inputs even though its FamilyCard still holds what was typed.
 */
package ma.s2m.egate.agent.activities.linkCard;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.model.FamilyCard;
import ma.s2m.egate.agent.utils.AutoFormatUtil;
import ma.s2m.egate.agent.utils.CustomEditText;
import ma.s2m.egate.agent.utils.CustomTextView;

public class FamilyCardAdapter extends RecyclerView.Adapter<FamilyCardAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, and its FamilyCard objects are changed in place by
     * the text watchers.
     */
    private final List<FamilyCard> familyCards;
    /**
     * The same list instance is returned on every call and refilled each time, so an earlier
     * result changes on a later call.
     */
    private List<FamilyCard> checkedFamilyCardList = new ArrayList<>();

    public FamilyCardAdapter(List<FamilyCard> familyCards) {
        this.familyCards = familyCards;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // init the inflater to inflate the layout
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_family_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final FamilyCard familyCard = familyCards.get(position);

        // The card number is shown through the mask pattern passed to AutoFormatUtil, not as raw
        // digits.
        holder.cardNumber.setText(AutoFormatUtil.maskCardNumber(familyCard.cardNumber, "xxxx-xxxx-xxxx-####"));

        // The watcher of the card this holder showed before is removed, so an edit updates only
        // this card, and the name typed for that card is cleared.
        holder.holderName.removeTextChangedListener(holder.nameWatcher);
        holder.holderName.setText("");
        // The watcher is saved in the holder so the next bind can remove it. It captures this
        // position's familyCard, so edits always go to that card.
        holder.holderName.addTextChangedListener(holder.nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only non-empty text is stored, so clearing the field keeps the last value. For
                // example, typing "A" and then deleting it leaves holderName "A" with the card
                // still checked.
                if (s.length() > 0) {
                    familyCard.holderName = holder.holderName.getText().toString();
                    // No code here ever sets the flag back to false.
                    familyCard.setItemIsChecked(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // setFilters replaces any earlier filters, and the length filter caps input at 14
        // characters.
        holder.phoneNumber.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(14)
        });

        // The previous card's watcher is removed first, so clearing the field changes no card.
        holder.phoneNumber.removeTextChangedListener(holder.phoneWatcher);
        holder.phoneNumber.setText("");
        holder.phoneNumber.setHint("+XXX7000000000");
        holder.phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);


        // Text is saved in onTextChanged before afterTextChanged enforces the "+" prefix.
        holder.phoneNumber.addTextChangedListener(holder.phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    familyCard.phoneNumber = holder.phoneNumber.getText().toString();
                    familyCard.setItemIsChecked(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any text without a leading "+" is replaced by "+" alone, and this setText runs
                // the watcher again. Typing "5" into the empty field first stores "5", then the
                // reset stores "+". Deleting the "+" gives the same "+" result and marks the card
                // checked.
                if (!s.toString().startsWith("+")) {
                    holder.phoneNumber.setText("+");
                    // This moves the cursor after the "+" so the next key appends to it.
                    Selection.setSelection(holder.phoneNumber.getText(), holder.phoneNumber.getText().length());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return familyCards.size();
    }


    /**
     * The result is rebuilt from the current flags on each call, in the order of familyCards.
     */
    public List<FamilyCard> getCheckedFamilyCardList() {

        checkedFamilyCardList.clear();

        for (FamilyCard item : familyCards) {
            if (item.getItemIsChecked()) {
                checkedFamilyCardList.add(item);
            }
        }
        return checkedFamilyCardList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final CustomTextView cardNumber;
        private final CustomEditText holderName;
        private final CustomEditText phoneNumber;
        /**
         * Both watchers are null until the first bind, and are then replaced on each bind.
         */
        private TextWatcher nameWatcher;
        private TextWatcher phoneWatcher;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardNumber = itemView.findViewById(R.id.card_number);
            holderName = itemView.findViewById(R.id.holder_name);
            phoneNumber = itemView.findViewById(R.id.phone_number);
        }
    }
}
