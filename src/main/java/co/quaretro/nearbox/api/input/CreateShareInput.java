/*
 * Bundles what a share request needs: the list of ShareService targets, the user name, which
 * ShareEntity kind is shared and that entity's numeric id. All four come in through the only
 * constructor, and the setters overwrite them one at a time.
 */
package co.quaretro.nearbox.api.input;

import co.quaretro.nearbox.data.provider.ShareDataProvider.ShareEntity;
import co.quaretro.nearbox.data.provider.ShareDataProvider.ShareService;

import java.util.List;

public class CreateShareInput extends AbstractInput{
    /**
     * The constructor and setter keep the very list object the caller passes, so later changes the
     * caller makes to that list show up here.
     */
    private List<ShareService> shareServices;
    private String userName;
    private ShareEntity shareEntity;
    private long entityId;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public List<ShareService> getShareServices() {
        return shareServices;
    }

    public void setShareServices(List<ShareService> shareServices) {
        this.shareServices = shareServices;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public CreateShareInput(List<ShareService> shareServices, String userName, ShareEntity shareEntity, long entityId) {
        super();
        this.shareServices = shareServices;
        this.userName = userName;
        this.shareEntity = shareEntity;
        this.entityId = entityId;
    }
}
