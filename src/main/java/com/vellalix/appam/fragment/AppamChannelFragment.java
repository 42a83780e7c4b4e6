/*
 * Overrides only the playlist id, so all of ChannelFragment's loading and paging work on
 * AppConstants.appamPlaylistId.
 */
package com.vellalix.appam.fragment;

import app.core.AppConstants;

/**
 * The Appam channel page: ChannelFragment's list with the Appam uploads playlist.
 */
public class AppamChannelFragment extends ChannelFragment {

    @Override
    protected String getPlaylistId() {
        return AppConstants.appamPlaylistId;
    }
}
