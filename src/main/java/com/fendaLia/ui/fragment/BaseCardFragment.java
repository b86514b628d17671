/*
 * Base for card fragments whose host pushes new promotion data through onUpdate.
 */
package com.fendaLia.ui.fragment;

import android.support.v4.app.Fragment;

import com.fendaLia.api.model.PromotionInfo;

public abstract class BaseCardFragment extends Fragment {

    public abstract void onUpdate(PromotionInfo promotionInfo);
}
