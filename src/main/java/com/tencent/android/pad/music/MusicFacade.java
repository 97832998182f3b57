package com.tencent.android.pad.music;

import com.tencent.android.pad.im.utils.ConnRequestFactory;
import com.tencent.android.pad.paranoid.Constants;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.TaskRunner;

import java.util.ArrayList;

public class MusicFacade {

    /**
     * The client id is appended after "p=", so these prefixes must keep "&p=" as their last query
     * parameter.
     */
    public static final String hotMusicUrl = "http://palm.example/adcgi/rhot?ver=" + Constants.VERSION + "&p=";
    public static final String favoriteMusicUrl = "http://palm.example/adcgi/prifav?ver=" + Constants.VERSION + "&p=";

    /**
     * Requests the hot list for this client; the response is parsed by the adapter's
     * AlbumListParser, so results land in that adapter.
     */
    public static void getPublicMusicList(final UserInfo userInfo,
            TaskRunner<ArrayList<MusicItem>, Void> callback,
            MusicListAdapter adapter) {
        Logger.d("music", "MusicFacade.getPublicMusicList");
        ConnRequestFactory
                .createSignedRequest(callback,
                        hotMusicUrl + userInfo.getClientId(), userInfo,
                        adapter.new AlbumListParser()).execute();
    }

    /**
     * Same signed request as the public list, but parsed by SongListParser into the favourite
     * view.
     */
    public static void getFavoriteMusicList(final UserInfo userInfo,
            TaskRunner<ArrayList<MusicItem>, Void> callback,
            MusicListAdapter adapter) {
        ConnRequestFactory
                .createSignedRequest(callback,
                        favoriteMusicUrl + userInfo.getClientId(), userInfo,
                        adapter.new SongListParser()).execute();
    }

}
