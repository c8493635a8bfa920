/*
 * Base pager adapter with one page per ArticleModel. getItem asks the subclass for the fragment
 * and records it by position, and destroyItem drops that record, so the map holds only pages the
 * pager currently keeps. getFragment returns null for positions outside 0..getCount()-1 and for
 * pages not currently created.
 */
package com.bravevan.news.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter2;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.bravevan.news.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;

public abstract class ArticleModelAdapter<T extends Fragment> extends FragmentStatePagerAdapter2 {
    /**
     * This map is keyed by page position. getFragments returns this same map, so callers see live
     * entries.
     */
    protected SparseArray<T> mFragmentReferenceMap = new SparseArray<T>();
    protected List<ArticleModel> mModels = new ArrayList<ArticleModel>();

    public ArticleModelAdapter (List<ArticleModel> models, FragmentManager fm) {
        super(fm);
        // The given list replaces the default empty one and is kept as is, so later changes to it
        // change getCount.
        mModels = models;
    }

    @Override
    public final Fragment getItem(int position) {
        T fragment = createFragment(position, mModels.get(position));
        mFragmentReferenceMap.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mFragmentReferenceMap.remove(position);
    }

    public SparseArray<T> getFragments(){
        return mFragmentReferenceMap;
    }

    public Fragment getFragment(int position){
        return position > -1 && position < getCount() ? mFragmentReferenceMap.get(position) : null;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    protected abstract T createFragment (int position, ArticleModel articleModel);
}
