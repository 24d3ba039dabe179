/*
 * Holds a list of audio items inside a BaseModel and moves it across a Parcel. writeToParcel
 * writes BaseModel's fields and then the list, and the Parcel constructor reads them back in that
 * same order, so the two must stay aligned. Each AudioModel is a Serializable record of ids,
 * title, URLs, counts, a creation time, a favorite value and a download state, and its getters
 * turn null strings into empty ones. AudioModel also has its own Parcel constructor and CREATOR,
 * which read nine values in a fixed order.
 */
package com.sydeto.news.bean.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydeto.news.bean.BaseModel;

import java.io.Serializable;
import java.util.List;

public class AudioBean extends BaseModel implements Serializable{

    private List<AudioModel> data;

    /**
     * Reads BaseModel's part, then the data list, in the order writeToParcel writes them.
     */
    protected AudioBean(Parcel in) {
        super(in);
        // The class loader lets the serialized AudioModel entries resolve, and a null list written
        // by writeList comes back as null rather than empty.
        data = in.readArrayList(AudioModel.class.getClassLoader());
    }

    public List<AudioModel> getData() {
        return data;
    }

    public void setData(List<AudioModel> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    /**
     * BaseModel's fields are written first, then the data list. writeList stores each AudioModel
     * through writeValue, which falls back to Java serialization because AudioModel is
     * Serializable but not Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.data);
    }

    /**
     * Because the list path serializes whole objects, every field, downLoad included, crosses the
     * parcel, and renaming or retyping a field changes that serialized form.
     */
    public static class AudioModel implements Serializable {
        private int a_id;
        private String title;
        private String audio_url;
        private long create_time;
        private int comment_count;
        private String m_id;
        private String author;
        private int favorite;
        /**
         * audio_url 的下载状态
         */
        private int downLoad;
        private String cover_img_url;


        public int getA_id() {
            return a_id;
        }

        public String getAudio_url() {
            return audio_url == null ? "" : audio_url;
        }

        public String getAuthor() {
            return author == null ? "" : author;
        }

        public int getComment_count() {
            return comment_count;
        }

        public String getCover_img_url() {
            return cover_img_url == null ? "" : cover_img_url;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getDownLoad() {
            return downLoad;
        }

        public int getFavorite() {
            return favorite;
        }

        public String getM_id() {
            return m_id == null ? "" : m_id;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setA_id(int a_id) {
            this.a_id = a_id;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public void setCover_img_url(String cover_img_url) {
            this.cover_img_url = cover_img_url;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setDownLoad(int downLoad) {
            this.downLoad = downLoad;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Reads a_id, title, cover_img_url, audio_url, create_time, comment_count, m_id, author
         * and favorite in exactly this order, so any parcel given here must hold them the same
         * way. downLoad is not read and stays 0.
         */
        protected AudioModel(Parcel in) {
            this.a_id = in.readInt();
            this.title = in.readString();
            this.cover_img_url = in.readString();
            this.audio_url = in.readString();
            this.create_time = in.readLong();
            this.comment_count = in.readInt();
            this.m_id = in.readString();
            this.author = in.readString();
            this.favorite = in.readInt();
        }

        /**
         * Leaves every field at its default, with numbers 0 and strings null, which the getters
         * then report as empty strings.
         */
        public AudioModel() {
        }

        /**
         * createFromParcel builds each object through the Parcel constructor above, and newArray
         * returns a typed array of the requested size with null entries.
         */
        public static final Parcelable.Creator<AudioModel> CREATOR = new Parcelable.Creator<AudioModel>() {
            @Override
            public AudioModel createFromParcel(Parcel source) {
                return new AudioModel(source);
            }

            @Override
            public AudioModel[] newArray(int size) {
                return new AudioModel[size];
            }
        };
    }
}
