/*
 * Wires the picture sync parts together under type 12. It holds one PictureDataSource for queries,
 * plus a local and a cloud scanner created on first use with the application context. getBatchSize
 * runs a local scan and getRetryLimit runs a cloud scan. The controller, processor and query
 * factories build a new object on every call.
 */
package com.cmcm.cloud.core.picture;

import android.content.Context;

import com.cmcm.cloud.logging.LogModule;
import com.cmcm.cloud.logging.LogUtils;
import com.cmcm.cloud.core.ItemQuery;
import com.cmcm.cloud.core.PictureStore;
import com.cmcm.cloud.core.SyncBase;
import com.cmcm.cloud.core.SyncController;
import com.cmcm.cloud.core.SyncModule;
import com.cmcm.cloud.core.SyncObserver;
import com.cmcm.cloud.core.SyncProcessor;
import com.cmcm.cloud.core.picture.dao.CloudPictureDao2;
import com.cmcm.cloud.user.session.UserSession;

public class PictureModule extends SyncBase implements SyncModule {
    private Context context;
    private LocalPictureScanner localScanner;
    private CloudPictureScanner cloudScanner;
    private PictureStore dataSource;
    private UserSession accountManager;

    public PictureModule(Context context) {
        super(12);
        this.context = context;
        CloudPictureDao2 pictureDb = CloudPictureDao2.getInstance(context.getApplicationContext());
        this.dataSource = new PictureDataSource(pictureDb);
        this.accountManager = UserSession.getInstance();
    }

    /**
     * Synchronized so concurrent callers share a single scanner; getCloudScanner works the same
     * way.
     */
    private synchronized LocalPictureScanner getLocalScanner() {
        if (this.localScanner == null) {
            this.localScanner = new LocalPictureScanner(context.getApplicationContext());
        }
        return this.localScanner;
    }

    private synchronized CloudPictureScanner getCloudScanner() {
        if (this.cloudScanner == null) {
            this.cloudScanner = new CloudPictureScanner(context.getApplicationContext());
        }
        return this.cloudScanner;
    }

    public String resolvePath(String serverRef) {
        return getLocalScanner().getPath(serverRef);
    }

    @Override
    public void registerObserver(SyncObserver listener) {
        // Creates both scanners if needed, so a listener set before any scan still reaches them.
        getLocalScanner().setListener(listener);
        getCloudScanner().setListener(listener);
    }

    @Override
    public SyncController getController() {
        return new PictureBackup(this.context);
    }

    @Override
    public SyncProcessor getProcessor() {
        return new PictureRestorer(this.context);
    }

    @Override
    public ItemQuery getQuery() {
        return new PictureDeleter(this, this.context);
    }

    /**
     * Returns the result of LocalPictureScanner.scan, which is always 0.
     */
    @Override
    public int getBatchSize() {
        return getLocalScanner().scan();
    }

    @Override
    public int getRetryLimit() {
        // Without credentials the cloud is not contacted and -100109 is returned.
        boolean hasCredentials = this.accountManager.hasCredentials();
        if (!hasCredentials) {
            LogUtils.logWarn(LogModule.scan, "Not login, stop scanning cloud data");
            return -100109;
        }
        return getCloudScanner().scan();
    }

    @Override
    public PictureStore getStore() {
        return this.dataSource;
    }

    public ThumbnailLoader getPictureManager() {
        return new ThumbnailLoader(this.context);
    }
}
