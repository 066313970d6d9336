/*
 * Carries music metadata such as title, artist, album, duration and uri, and moves it between
 * Android components as a Parcelable. equals and hashCode key only on type plus mid. writeToParcel
 * and the Parcel constructor must walk the fields in the same order, using the same presence-byte
 * convention for the four nullable Longs. CREATOR ties that constructor to the platform's
 * unparcelling.
 */
package com.fm.hy960.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class MusicBean implements Parcelable {
    private String type;
    /**
     * id, artistId, albumId and duration are boxed so that null survives a parcel round trip.
     */
    private Long id;
    private String mid;
    private String title;
    private String artist;
    private String album;
    private Long artistId;
    private Long albumId;
    /**
     * trackNumber is a primitive, parcelled with no presence byte, so it is never null and
     * defaults to 0.
     */
    private int trackNumber;
    private Long duration;
    private String uri;
    private String image;
    private String artistImage;

    public MusicBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Long getArtistId() {
        return artistId;
    }

    public void setArtistId(Long artistId) {
        this.artistId = artistId;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getArtistImage() {
        return artistImage;
    }

    public void setArtistImage(String artistImage) {
        this.artistImage = artistImage;
    }

    /**
     * Returns a new bean with only the artist, album and image fields copied and type forced to
     * "normal". id, mid, title, uri and duration stay null and trackNumber stays 0, so the copy
     * equals nothing until a mid is set. A null vo throws NullPointerException at the first
     * getter.
     */
    public static MusicBean cloneBaseInfo(MusicBean vo) {
        final MusicBean newVo = new MusicBean();
        newVo.setArtistId(vo.getArtistId());
        newVo.setArtist(vo.getArtist());
        newVo.setArtistImage(vo.getArtistImage());
        newVo.setAlbumId(vo.getAlbumId());
        newVo.setAlbum(vo.getAlbum());
        newVo.setType("normal");
        newVo.setImage(vo.getImage());
        return newVo;
    }

    /**
     * Needs this bean's mid and type to be non-empty and to match the other bean's exactly,
     * ignoring all other fields. With a null or empty mid or type on this side, the result is
     * false for every argument, the bean itself included.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof MusicBean && obj != null && !TextUtils.isEmpty(this.mid) && !TextUtils.isEmpty(this.type) && this.type.equals(((MusicBean) obj).getType()) && this.mid.equals(((MusicBean) obj).getMid());
    }

    /**
     * Combines only type and mid, the fields equals compares, treating null as 0. For example,
     * type "a" (hash 97) and mid "b" (hash 98) give 31 * 97 + 98 = 3105.
     */
    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + (mid == null ? 0 : mid.hashCode());
    }


    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in exactly the same
     * order. Adding, removing or reordering a field in one without the other shifts every later
     * read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // nullable longs are written as a presence byte followed by the value
        if (this.id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.id);
        }
        dest.writeString(this.mid);
        dest.writeString(this.title);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        if (this.artistId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.artistId);
        }
        if (this.albumId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.albumId);
        }
        dest.writeInt(this.trackNumber);
        if (this.duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.duration);
        }
        dest.writeString(this.uri);
        dest.writeString(this.image);
        dest.writeString(this.artistImage);
    }

    /**
     * Mirrors writeToParcel step by step: each nullable Long reads its presence byte first, and 0
     * means null with no long following.
     */
    public MusicBean(Parcel in) {
        this.type = in.readString();
        if (in.readByte() == 0) {
            id = null;
        } else {
            this.id = in.readLong();
        }
        this.mid = in.readString();
        this.title = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        if (in.readByte() == 0) {
            this.artistId = null;
        } else {
            this.artistId = in.readLong();
        }
        if (in.readByte() == 0) {
            this.albumId = null;
        } else {
            this.albumId = in.readLong();
        }
        this.trackNumber = in.readInt();
        if (in.readByte() == 0) {
            this.duration = null;
        } else {
            this.duration = in.readLong();
        }
        this.uri = in.readString();
        this.image = in.readString();
        this.artistImage = in.readString();
    }

    /**
     * Static field that Android looks up to rebuild MusicBean instances from a Parcel; newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<MusicBean> CREATOR = new Creator<MusicBean>() {
        @Override
        public MusicBean createFromParcel(Parcel in) {
            return new MusicBean(in);
        }

        @Override
        public MusicBean[] newArray(int size) {
            return new MusicBean[size];
        }
    };
}
