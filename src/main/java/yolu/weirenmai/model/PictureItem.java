/*
 * Carries picture data both as JSON and as an Android Parcel passed between components.
 * writeToParcel and CREATOR.createFromParcel must handle the same fields in the same order: id,
 * thumbnail, width, height, local path, parent id, then type. type is set only through setType and
 * read only through the isFrom methods, and the JsonIgnore marks keep all three out of JSON.
 */
package yolu.weirenmai.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * A picture of a feed or a secret. The server gives its id, thumbnail address and size; a picture
 * waiting for upload also has a local path, the id of the feed or secret it belongs to (parentId)
 * and its type. The type is kept out of the JSON.
 */
public class PictureItem implements Parcelable, Serializable {

    public enum PICTURE_TYPE {
        FROM_FEED,
        FROM_SECRET
    }

    private long pictureId;
    private String thumbnailUrl;
    private int width;
    private int height;
    private String localPath;
    private long parentId;
    private PICTURE_TYPE type;

    public long getPictureId() {
        return pictureId;
    }

    public void setPictureId(long pictureId) {
        this.pictureId = pictureId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    @JsonIgnore
    public void setType(PICTURE_TYPE type) {
        this.type = type;
    }

    @JsonIgnore
    public boolean isFromFeed() {
        // Both isFromFeed and isFromSecret are false while type is null, which holds until setType
        // is called.
        return type == PICTURE_TYPE.FROM_FEED;
    }

    @JsonIgnore
    public boolean isFromSecret() {
        return type == PICTURE_TYPE.FROM_SECRET;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pictureId);
        dest.writeString(thumbnailUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(localPath);
        dest.writeLong(parentId);
        // A null type is written as -1 so the reader can tell it apart from FROM_FEED, whose
        // ordinal is 0; FROM_SECRET goes out as 1.
        dest.writeInt(type != null ? type.ordinal() : -1);
    }

    public static final Parcelable.Creator<PictureItem> CREATOR = new Parcelable.Creator<PictureItem>() {
        @Override
        public PictureItem createFromParcel(Parcel source) {
            PictureItem item = new PictureItem();
            item.pictureId = source.readLong();
            item.thumbnailUrl = source.readString();
            item.width = source.readInt();
            item.height = source.readInt();
            item.localPath = source.readString();
            item.parentId = source.readLong();
            int type = source.readInt();
            // Indexes values() by the stored ordinal, so this needs the same constant order as
            // when the parcel was written; a negative value restores null.
            item.type = type >= 0 ? PICTURE_TYPE.values()[type] : null;
            return item;
        }

        @Override
        public PictureItem[] newArray(int size) {
            return new PictureItem[size];
        }
    };
}
