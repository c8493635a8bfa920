// Stand-in for the mobileiq http library's stored resource (not served by any registry): an
// ActiveRecord holding a downloaded resource's URL and its last-modified time.
package com.mobileiq.android.http.db;

import com.mobileiq.android.db.ActiveRecord;
import com.mobileiq.android.db.DbColumn;

import java.util.Date;

public class ResourceRecord extends ActiveRecord {

    @DbColumn
    public String url;

    @DbColumn
    public Date lastModified;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }
}
