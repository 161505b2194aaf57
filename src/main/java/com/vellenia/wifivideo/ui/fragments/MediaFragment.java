/*
 * Lists the app's media files once in onCreate, keeps them in mMediaList, and shows them through
 * MediaAdapter in a three-column grid. The hosting screen drives select mode through
 * setOpenSelectMode, checkAll, getCheckNum, delete, getShareNum and share. The methods that change
 * checks or the list then call refresh, which redraws only while a view and adapter exist. An item
 * click toggles its check in select mode, or otherwise opens PlayerActivity for a video.
 */
package com.vellenia.wifivideo.ui.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellenia.wifivideo.databinding.RvItemMediaBinding;
import com.vellenia.wifivideo.model.Media;
import com.vellenia.wifivideo.ui.activities.PlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * One album tab: type 0 lists the photos (.jpg under Pictures), type 1 the videos (.mp4 under
 * Movies) as a grid. The list is read in onCreate, so the public methods also work while the
 * view does not exist yet.
 */
public class MediaFragment extends Fragment {
    /**
     * Key under which newInstance stores the type; onCreate reads it with requireArguments, which
     * throws if the fragment was created without newInstance.
     */
    private static final String KEY_TYPE = "TYPE";
    /**
     * Must equal the authority of the app's declared FileProvider, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.vellenia.wifivideo.fileprovider";
    private static final int SPAN_COUNT = 3;

    private final ArrayList<Media> mMediaList = new ArrayList<>();
    private int mType;
    private boolean mOpenSelectMode;
    private MediaAdapter mAdapter;

    public static MediaFragment newInstance(int type) {
        MediaFragment fragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = requireArguments().getInt(KEY_TYPE);
        File dir = requireContext().getExternalFilesDir(isVideo() ? Environment.DIRECTORY_MOVIES
                : Environment.DIRECTORY_PICTURES);
        String suffix = isVideo() ? ".mp4" : ".jpg";
        mMediaList.clear();
        // listFiles returns null when the folder can't be listed, and then the list stays empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // File.compareTo orders by path text, so IMG_10.jpg comes before IMG_2.jpg.
            Arrays.sort(files);
            for (File file : files) {
                // The suffix check is case-sensitive, so a file named A.JPG is not listed.
                if (file.getName().endsWith(suffix)) {
                    mMediaList.add(new Media(file.getAbsolutePath()));
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), SPAN_COUNT));
        mAdapter = new MediaAdapter();
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without an adapter, refresh does nothing until onCreateView builds a new one, which
        // reads the current mMediaList anyway.
        mAdapter = null;
    }

    private boolean isVideo() {
        // Any type other than 1, including the default 0, lists photos.
        return mType == 1;
    }

    private void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the check marks; leaving select mode clears the checks.
     */
    public void setOpenSelectMode(boolean openSelectMode) {
        // Entering select mode keeps the existing checks, so items checked earlier by checkAll
        // stay checked.
        mOpenSelectMode = openSelectMode;
        if (!openSelectMode) {
            for (Media media : mMediaList) {
                media.setChecked(false);
            }
        }
        refresh();
    }

    /**
     * Checks items even outside select mode; the marks stay hidden until setOpenSelectMode(true)
     * is called.
     */
    public void checkAll() {
        for (Media media : mMediaList) {
            media.setChecked(true);
        }
        refresh();
    }

    public int getCheckNum() {
        int num = 0;
        for (Media media : mMediaList) {
            if (media.isChecked()) {
                num++;
            }
        }
        return num;
    }

    /**
     * Deletes the files of the first count checked items (count is what getCheckNum gave) and
     * shows the rest.
     */
    public void delete(int count) {
        // Iterator.remove drops entries during the walk without a ConcurrentModificationException.
        // With [a checked, b, c checked] and count 1, only a's file is deleted and c stays
        // checked. A count of 0 or less deletes nothing.
        Iterator<Media> iterator = mMediaList.iterator();
        while (count > 0 && iterator.hasNext()) {
            Media media = iterator.next();
            if (media.isChecked()) {
                new File(media.getAbsolutePath()).delete();
                iterator.remove();
                count--;
            }
        }
        refresh();
    }

    /**
     * The FileProvider Uris of the checked files.
     */
    public ArrayList<Uri> getShareNum() {
        // Empty when nothing is checked; the order follows mMediaList.
        ArrayList<Uri> uris = new ArrayList<>();
        for (Media media : mMediaList) {
            if (media.isChecked()) {
                uris.add(FileProvider.getUriForFile(requireContext(), AUTHORITY,
                        new File(media.getAbsolutePath())));
            }
        }
        return uris;
    }

    public void share(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A wildcard MIME type, so apps that accept any type are offered.
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Grants the chosen app read access to the content Uris, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Keeps the item binding so onBindViewHolder reaches the views without lookups.
     */
    private static class MediaHolder extends RecyclerView.ViewHolder {
        final RvItemMediaBinding mBinding;

        MediaHolder(RvItemMediaBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaHolder> {
        @NonNull
        @Override
        public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MediaHolder(RvItemMediaBinding.inflate(LayoutInflater.from(parent.getContext()),
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MediaHolder holder, int position) {
            Media media = mMediaList.get(position);
            RvItemMediaBinding binding = holder.mBinding;
            // A video shows its thumbnail, which may be null when the file can't be read.
            binding.ivPhoto.setImageBitmap(isVideo()
                    ? ThumbnailUtils.createVideoThumbnail(media.getAbsolutePath(),
                    MediaStore.Images.Thumbnails.MINI_KIND)
                    : BitmapFactory.decodeFile(media.getAbsolutePath()));
            binding.ivPlayIc.setVisibility(isVideo() ? View.VISIBLE : View.GONE);
            // The check icon shows only in select mode, and its selected state mirrors the item's
            // checked flag.
            binding.ivCheck.setVisibility(mOpenSelectMode ? View.VISIBLE : View.GONE);
            binding.ivCheck.setSelected(media.isChecked());
            // The listener captures this row's media; toggling updates only this icon instead of
            // refreshing the whole grid. Outside select mode, a photo click does nothing.
            binding.getRoot().setOnClickListener(v -> {
                if (mOpenSelectMode) {
                    media.setChecked(!media.isChecked());
                    binding.ivCheck.setSelected(media.isChecked());
                } else if (isVideo()) {
                    PlayerActivity.actionStart(requireContext(), media);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the live list size, so the grid shrinks after delete calls refresh.
            return mMediaList.size();
        }
    }
}
