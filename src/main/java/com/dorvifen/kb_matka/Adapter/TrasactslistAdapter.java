/*
 * Supplies a fixed three-page fragment pager. getItem builds a new fragment for each requested
 * page, and getPageTitle returns the matching string resource. getCount is the only bound on
 * positions, so it must stay in step with both switches if pages are added.
 */
package com.dorvifen.kb_matka.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dorvifen.kb_matka.Fragment.AllFragment;
import com.dorvifen.kb_matka.Fragment.MainInFragment;
import com.dorvifen.kb_matka.Fragment.MainOutFragment;
import com.dorvifen.kb_matka.R;

public class TrasactslistAdapter extends FragmentPagerAdapter {

    private final Context mContext;

    public TrasactslistAdapter(Context context, FragmentManager fm) {
        super( fm );
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 pick their own fragments; any other position, which in practice is 2,
        // falls through to MainOutFragment.
        if (position == 0) {
            return new AllFragment();
        } else if (position == 1) {
            return new MainInFragment();
        } else {
            return new MainOutFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return mContext.getString( R.string.Tradespending );
            case 1:
                return mContext.getString( R.string.Tradescancel );
            case 2:
                return mContext.getString( R.string.Tradescomplete );

        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
