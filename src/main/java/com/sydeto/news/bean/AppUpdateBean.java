/*
 * Carries an app update reply inside a BaseModel: data is an UpdateBModel holding a version code
 * and name, a splash URL, an explanation text, an upgrade URL and a force-upgrade flag. The Parcel
 * constructor passes the parcel to BaseModel alone, so data is null after it until setData runs.
 */
package com.sydeto.news.bean;

import android.os.Parcel;

public class AppUpdateBean extends BaseModel {

    private UpdateBModel data;

    protected AppUpdateBean(Parcel in) {
        super(in);
    }

    public UpdateBModel getData() {
        return data;
    }

    public void setData(UpdateBModel data) {
        this.data = data;
    }

    public static class UpdateBModel{
        /**
         * The version code is stored as a String, not a number, so any numeric comparison with an
         * installed code needs a parse first.
         */
        private String app_versioncode;
        private String app_versionname;
        private String splash_url;
        private String update_expla;
        private String upgrade_url;
        /**
         * A boolean field starts false, so unless a setter or deserializer sets it,
         * isForce_upgrade reports false.
         */
        private boolean force_upgrade;

        public String getApp_versioncode() {
            return app_versioncode;
        }

        public String getApp_versionname() {
            return app_versionname;
        }

        public String getSplash_url() {
            return splash_url;
        }

        public String getUpdate_expla() {
            return update_expla;
        }

        public String getUpgrade_url() {
            return upgrade_url;
        }

        public boolean isForce_upgrade() {
            return force_upgrade;
        }

        public void setApp_versioncode(String app_versioncode) {
            this.app_versioncode = app_versioncode;
        }

        public void setApp_versionname(String app_versionname) {
            this.app_versionname = app_versionname;
        }

        public void setForce_upgrade(boolean force_upgrade) {
            this.force_upgrade = force_upgrade;
        }

        public void setSplash_url(String splash_url) {
            this.splash_url = splash_url;
        }

        public void setUpdate_expla(String update_expla) {
            this.update_expla = update_expla;
        }

        public void setUpgrade_url(String upgrade_url) {
            this.upgrade_url = upgrade_url;
        }
    }
}
