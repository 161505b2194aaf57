/*
 * Shows a two-tab album of photos and videos in a ViewPager2, with one selection mode shared by
 * both tabs. The toolbar buttons switch both MediaFragment instances into or out of select mode
 * together, and check all, delete and share act on both tabs at once. The pager hands out the same
 * two fragments that the activity holds in its fields, so those fields are the live pages. The
 * title of the selected tab is drawn larger than the others.
 */
package com.vellenia.wifivideo.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.vellenia.wifivideo.Base.BaseActivity;
import com.vellenia.wifivideo.R;
import com.vellenia.wifivideo.databinding.ActivityAlbumBinding;
import com.vellenia.wifivideo.ui.fragments.MediaFragment;
import com.vellenia.wifivideo.util.BaseUtils;

import java.util.ArrayList;

public class AlbumActivity extends BaseActivity {
    private ActivityAlbumBinding mAlbumBinding;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    final MediaFragment mPhotoFragment = MediaFragment.newInstance(0);
    final MediaFragment mVideoFragment = MediaFragment.newInstance(1);
    /**
     * The index is the tab position: 0 is the photo fragment and 1 is the video fragment, in the
     * same order as mTabTitles. createFragment returns these same instances rather than building
     * new ones.
     */
    private final MediaFragment[] mTabFragments = new MediaFragment[]{
            mPhotoFragment,
            mVideoFragment,
    };
    /**
     * Filled in onCreate because getString needs the activity. Its length sets the pager's page
     * count, so it must stay as long as mTabFragments.
     */
    private String[] mTabTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbumBinding = ActivityAlbumBinding.inflate(getLayoutInflater());
        setContentView(mAlbumBinding.getRoot());

        mTabTitles = new String[]{getString(R.string.images), getString(R.string.videos)};

        // initViewPager reads mTabTitles, so it has to run after the titles are assigned above.
        initListener();
        initViewPager();
    }

    private void initListener() {
        mAlbumBinding.ivBack.setOnClickListener(view -> finish());
        // Entering select mode swaps Select for Cancel and Check all, shows the bottom action bar,
        // and turns select mode on in both fragments, not only the visible one.
        mAlbumBinding.tvSelect.setOnClickListener(view -> {
            mAlbumBinding.tvSelect.setVisibility(View.INVISIBLE);
            mAlbumBinding.tvCancel.setVisibility(View.VISIBLE);
            mAlbumBinding.tvCheckAll.setVisibility(View.VISIBLE);
            mAlbumBinding.clBottomAction.setVisibility(View.VISIBLE);
            mVideoFragment.setOpenSelectMode(true);
            mPhotoFragment.setOpenSelectMode(true);
        });
        mAlbumBinding.tvCheckAll.setOnClickListener(view -> {
            mVideoFragment.checkAll();
            mPhotoFragment.checkAll();
        });
        // Undoes exactly what the Select button changed: it restores each visibility and turns
        // select mode off in both fragments.
        mAlbumBinding.tvCancel.setOnClickListener(view -> {
            mAlbumBinding.tvSelect.setVisibility(View.VISIBLE);
            mAlbumBinding.tvCancel.setVisibility(View.INVISIBLE);
            mAlbumBinding.tvCheckAll.setVisibility(View.INVISIBLE);
            mAlbumBinding.clBottomAction.setVisibility(View.INVISIBLE);
            mVideoFragment.setOpenSelectMode(false);
            mPhotoFragment.setOpenSelectMode(false);
        });
        mAlbumBinding.ivDelete.setOnClickListener(view -> {
            Log.e("TEST", "mAlbumBinding.ivDelete");
            // The counts are read when Delete is tapped and captured by the dialog callback, so
            // each fragment is later told to delete the number it had checked at that moment. If
            // nothing is checked in either tab, a toast is shown and no dialog opens.
            int photoChoseNum = mPhotoFragment.getCheckNum();
            int videoChoseNum = mVideoFragment.getCheckNum();
            if (photoChoseNum == 0 && videoChoseNum == 0) {
                Toast.makeText(this, getString(R.string.please_choose_media_for_delete),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            BaseUtils.showDialog(this,
                    getString(R.string.hint_title),
                    getString(R.string.hint_delete_message),
                    getString(R.string.delete),
                    getString(R.string.cancel), new BaseUtils.OnPositiveClickListener() {

                        @Override
                        public void onClick(Dialog dialog) {
                            mPhotoFragment.delete(photoChoseNum);
                            mVideoFragment.delete(videoChoseNum);
                            dialog.dismiss();
                        }
                    });
        });

        mAlbumBinding.ivShare.setOnClickListener(view -> {
            ArrayList<Uri> shareList = new ArrayList<>();
            // Selections from both tabs are merged, photos first, so one share covers both kinds
            // of media. For example, 2 photos and 1 video give a list of 3 URIs.
            ArrayList<Uri> photoList = mPhotoFragment.getShareNum();
            ArrayList<Uri> videoList = mVideoFragment.getShareNum();
            shareList.addAll(photoList);
            shareList.addAll(videoList);
            if (shareList.isEmpty()) {
                Toast.makeText(this, getString(R.string.please_choose_media_for_share),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // share all selected photos and videos through the photo fragment
            mPhotoFragment.share(shareList);
        });
    }

    private void initViewPager() {
        mTabLayout = mAlbumBinding.tabLayout;
        mViewPager2 = mAlbumBinding.viewPager;
        // With the default limit no extra pages are kept alive off screen, so a page's fragment is
        // created only when the pager lays that page out.
        mViewPager2.setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT);
        FragmentStateAdapter adapter = new FragmentStateAdapter(getSupportFragmentManager(),
                getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return mTabFragments[position];
            }
            @Override
            public int getItemCount() {
                return mTabTitles.length;
            }
        };
        mViewPager2.setAdapter(adapter);
        // enlarge the title of the selected tab
        mViewPager2.registerOnPageChangeCallback(mPageChangeCallback);
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager2,
                (tab, position) -> tab.setCustomView(makeTabView(position)));
        mediator.attach();
        // Posted so it runs after the first layout. Showing page 0 and then page 1 without
        // animation has the pager lay out both pages, and the album opens on the videos tab.
        mViewPager2.post(() -> {
            mViewPager2.setCurrentItem(0, false);
            mViewPager2.setCurrentItem(1, false);
        });
    }

    private View makeTabView(int position) {
        TextView textView = new TextView(this);
        textView.setText(mTabTitles[position]);
        // 16 is the size only until a page is first selected; after that onPageSelected sets every
        // tab to 18 or 17.
        textView.setTextSize(16);
        return textView;
    }

    private final ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            // Every tab is resized on each call, so the previously selected tab drops back to 17
            // and only the tab at the new position becomes 18.
            for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                TextView customView = (TextView) tab.getCustomView();
                if (tab.getPosition() == position) {
                    customView.setTextSize(18);
                } else {
                    customView.setTextSize(17);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in initViewPager, so the pager no longer holds this
        // activity's callback after it is destroyed.
        mViewPager2.unregisterOnPageChangeCallback(mPageChangeCallback);
    }

    /**
     * Opens the album with an explicit intent that carries no extras.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AlbumActivity.class);
        context.startActivity(intent);
    }
}
