/*
 * Shows the family cards fetched in the previous step as step 4 of 5 and passes only the cards the
 * agent checks on to RegisterNew4. The adapter works on the shared Store familyCards list.
 * initView stamps the phone and fname_entred values from earlier steps onto the first
 * totalCardNumberS entries. goToNextStep replaces the stored list and count with the checked
 * cards, or leaves both unchanged when none is checked.
 */
package ma.s2m.egate.agent.activities.linkCard;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.model.Store;

public class RegisterNew3 extends BaseActivity {
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                goToNextStep();
                break;
        }
    }

    private RecyclerView recyclerViewFamilyCard;
    private FamilyCardAdapter familyCardAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    public void initView() {
        setContentView(R.layout.register3);
        setupToolbar();
        setTitle(R.string.newmember);
        setStepsHeader(5, 4, getString(R.string.custadress));


        recyclerViewFamilyCard = findViewById(R.id.recyclerViewFamilyCard);

        // The adapter gets the Store list itself, so values the loop below assigns appear when
        // rows are bound.
        familyCardAdapter = new FamilyCardAdapter(Store.getInstance().cardLink.familyCards);

        recyclerViewFamilyCard.setAdapter(familyCardAdapter);
        // totalCardNumberS must be an integer no larger than familyCards.size(); otherwise
        // parseInt or get(i) throws.
        int totalCardNumberI = Integer.parseInt(Store.getInstance().cardLink.totalCardNumberS);

        for (int i = 0; i < totalCardNumberI; i++) {
            Store.getInstance().cardLink.familyCards.get(i).phoneNumber = Store.getInstance().cardLink.entredphone;
            Store.getInstance().cardLink.familyCards.get(i).holderName = Store.getInstance().cardLink.fname_entred;
            Store.getInstance().cardLink.familyCards.get(i).cardNumber = Store.getInstance().cardLink.familyCards.get(i).cardNumber;

        }

    }

    /**
     * With no adapter or no checked card, the full fetched list and its count stay in Store. For
     * example, with 3 cards fetched and 2 checked, familyCards becomes those 2 and
     * totalCardNumberS becomes "2".
     */
    public void goToNextStep() {

        if (familyCardAdapter == null || familyCardAdapter.getCheckedFamilyCardList().size() == 0) {
            redirectTo(RegisterNew4.class, false);
        } else {
            // Only the checked cards, and their count, are passed on; the loop below then copies
            // each of them onto itself, so the rows the adapter shows keep their own cards.
            Store.getInstance().cardLink.familyCards = new ArrayList<>(familyCardAdapter.getCheckedFamilyCardList());
            Store.getInstance().cardLink.totalCardNumberS = String.valueOf(Store.getInstance().cardLink.familyCards.size());
            for (int i = 0; i < familyCardAdapter.getCheckedFamilyCardList().size(); i++) {
                Store.getInstance().cardLink.familyCards.get(i).phoneNumber = familyCardAdapter.getCheckedFamilyCardList().get(i).phoneNumber;
                Store.getInstance().cardLink.familyCards.get(i).holderName = familyCardAdapter.getCheckedFamilyCardList().get(i).holderName;
                Store.getInstance().cardLink.familyCards.get(i).cardNumber = familyCardAdapter.getCheckedFamilyCardList().get(i).cardNumber;

            }
            redirectTo(RegisterNew4.class, false);

        }


    }


}
