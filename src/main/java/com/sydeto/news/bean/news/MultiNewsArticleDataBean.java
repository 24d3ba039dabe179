/*
 * Moves a list of lists of SydeToList records across Android Parcels, on top of whatever BaseModel
 * writes itself. The outer writeToParcel writes the superclass state first and the nested list
 * second. The Parcel constructor reads them back in that same order. Each SydeToList writes its
 * fifteen fields as one flat sequence. Both classes expose a CREATOR that rebuilds instances
 * through their protected Parcel constructors.
 */
package com.sydeto.news.bean.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.sydeto.news.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of groups of SydeToList entries on top of the state kept by BaseModel.
 */
public class MultiNewsArticleDataBean extends BaseModel {


    /**
     * The outer list holds groups, and each inner list holds the entries of one group. The Parcel
     * constructor always starts it as an empty ArrayList before filling it. setData swaps in the
     * caller's reference as given.
     */
    private List<List<SydeToList>> data;

    /**
     * super(in) has to run before the list is read, because writeToParcel writes BaseModel's state
     * before data. Reading in any other order would hand bytes meant for one side to the other.
     */
    protected MultiNewsArticleDataBean(Parcel in) {
        super(in);
        this.data = new ArrayList<List<SydeToList>>();
        // The inner lists hold Parcelable SydeToList values, which are stored with their class
        // name, so this loader is what lets readList resolve and rebuild them.
        in.readList(data, SydeToList.class.getClassLoader());
    }

  /**
   * Android finds this field by its name when unparceling, so it has to stay public, static and
   * named CREATOR.
   */
  public static final Creator<MultiNewsArticleDataBean> CREATOR = new Creator<MultiNewsArticleDataBean>() {
        @Override
        public MultiNewsArticleDataBean createFromParcel(Parcel in) {
            return new MultiNewsArticleDataBean(in);
        }

        @Override
        public MultiNewsArticleDataBean[] newArray(int size) {
            return new MultiNewsArticleDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each inner list goes through writeValue, and each SydeToList inside it goes through its
        // own writeToParcel. Any change to that method therefore changes this layout too.
        dest.writeList(data);
    }


    @Override
    public String getMessage() {
        return super.getMessage();
    }

    public List<List<SydeToList>> getData() {
        return data;
    }

    public void setData(List<List<SydeToList>> data) {
        this.data = data;
    }
  /**
   * A flat news record with a public no-argument constructor, so it can be built by hand.
   * CollectionBinder does this and sets only id, type and phase_count, leaving every other field
   * at its default.
   */
  public static class SydeToList implements Parcelable {

        private int id;
        private String img_url;
        private String title;
        private long date;
        private List<String> labels;
        private int time;
        private List<String> sub_titles;
        private String audio_url;
        private int type;
        private int phase_count;
        private long current_time;
        private String article_type;
        private long create_time;
        private long update_time;
        private String dateString;

        public SydeToList() {
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getDate() {
            return date;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public List<String> getLabels() {
            return labels;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public List<String> getSub_titles() {
            return sub_titles;
        }

        public void setSub_titles(List<String> sub_titles) {
            this.sub_titles = sub_titles;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public void setAudio_url(String audio_url) {
            this.audio_url = audio_url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getPhase_count() {
            return phase_count;
        }

        public void setPhase_count(int phase_count) {
            this.phase_count = phase_count;
        }

        public long getCurrent_time() {
            return current_time;
        }

        public void setCurrent_time(long current_time) {
            this.current_time = current_time;
        }

        public String getArticle_type() {
            return article_type;
        }

        public void setArticle_type(String article_type) {
            this.article_type = article_type;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public String getDateString() {
            return dateString;
        }

        public void setDateString(String dateString) {
            this.dateString = dateString;
        }

      @Override
      public int describeContents() {
        return 0;
      }

      /**
       * Every write here must line up with a read at the same position in SydeToList(Parcel).
       * Adding, removing or reordering a field on one side only shifts every later value.
       */
      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.img_url);
        dest.writeString(this.title);
        dest.writeLong(this.date);
        // The read side always allocates a fresh ArrayList before calling readList. labels and
        // sub_titles therefore come back as new lists, never as the writer's own references.
        dest.writeList(this.labels);
        dest.writeInt(this.time);
        dest.writeList(this.sub_titles);
        dest.writeString(this.audio_url);
        dest.writeInt(this.type);
        dest.writeInt(this.phase_count);
        dest.writeLong(this.current_time);
        dest.writeString(this.article_type);
        dest.writeLong(this.create_time);
        dest.writeLong(this.update_time);
        dest.writeString(this.dateString);
      }

      protected SydeToList(Parcel in) {
        this.id = in.readInt();
        this.img_url = in.readString();
        this.title = in.readString();
        this.date = in.readLong();
        this.labels = new ArrayList<String>();
        // The elements here are Strings, which Parcel stores without a class name, so the system
        // loader is enough and no app class has to be resolved.
        in.readList(this.labels, ClassLoader.getSystemClassLoader());
        this.time = in.readInt();
        this.sub_titles = new ArrayList<String>();
        in.readList(this.sub_titles, ClassLoader.getSystemClassLoader());
        this.audio_url = in.readString();
        this.type = in.readInt();
        this.phase_count = in.readInt();
        this.current_time = in.readLong();
        this.article_type = in.readString();
        this.create_time = in.readLong();
        this.update_time = in.readLong();
        this.dateString = in.readString();
      }

      /**
       * This is the entry point Android uses to rebuild the nested SydeToList values that the
       * outer bean's readList meets.
       */
      public static final Creator<SydeToList> CREATOR = new Creator<SydeToList>() {
        @Override
        public SydeToList createFromParcel(Parcel source) {
          return new SydeToList(source);
        }

        @Override
        public SydeToList[] newArray(int size) {
          return new SydeToList[size];
        }
      };
    }
}
