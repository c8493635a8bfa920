/*
 * Immutable value holder for twelve descriptive fields, an Integer SDK version plus eleven
 * strings, each exposed both as a public final field and through a ClientInfo getter override. The
 * constructor stores its arguments as given with no checks, so any field may be null. equals,
 * hashCode and toString walk the fields in the same fixed order and treat null as a legal value.
 */
package app.network.model;

import app.util.StringBuilderHelper;

public final class AndroidClientInfo extends ClientInfo {

    /**
     * Boxed rather than int, so an absent SDK version is stored as null and is compared and hashed
     * as such.
     */
    public final Integer sdkVersion;

    public final String model;

    public final String hardware;

    public final String device;

    public final String product;

    public final String osBuild;

    public final String manufacturer;

    public final String fingerprint;

    public final String locale;

    public final String country;

    public final String mccMnc;

    public final String applicationBuild;

    public AndroidClientInfo(
        Integer sdkVersion,
        String model,
        String hardware,
        String device,
        String product,
        String osBuild,
        String manufacturer,
        String fingerprint,
        String locale,
        String country,
        String mccMnc,
        String applicationBuild) {
        // Arguments are kept by reference in parameter order; adding a field means updating the
        // constructor, equals, hashCode and toString together so they stay in step.
        this.sdkVersion = sdkVersion;
        this.model = model;
        this.hardware = hardware;
        this.device = device;
        this.product = product;
        this.osBuild = osBuild;
        this.manufacturer = manufacturer;
        this.fingerprint = fingerprint;
        this.locale = locale;
        this.country = country;
        this.mccMnc = mccMnc;
        this.applicationBuild = applicationBuild;
    }

    @Override
    public Integer getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getHardware() {
        return hardware;
    }

    @Override
    public String getDevice() {
        return device;
    }

    @Override
    public String getProduct() {
        return product;
    }

    @Override
    public String getOsBuild() {
        return osBuild;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    @Override
    public String getFingerprint() {
        return fingerprint;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getMccMnc() {
        return mccMnc;
    }

    @Override
    public String getApplicationBuild() {
        return applicationBuild;
    }

    @Override
    public String toString() {
        // Every field but the last is chained onto the builder, where a null prints as the text
        // null. The last value and the closing brace go to StringBuilderHelper.appendAndClose
        // along with the builder, and its String result is returned, e.g.
        // AndroidClientInfo{sdkVersion=30, model=null, ...}.
        return StringBuilderHelper.appendAndClose(new StringBuilder("AndroidClientInfo{sdkVersion=")
                .append(sdkVersion)
                .append(", model=")
                .append(model)
                .append(", hardware=")
                .append(hardware)
                .append(", device=")
                .append(device)
                .append(", product=")
                .append(product)
                .append(", osBuild=")
                .append(osBuild)
                .append(", manufacturer=")
                .append(manufacturer)
                .append(", fingerprint=")
                .append(fingerprint)
                .append(", locale=")
                .append(locale)
                .append(", country=")
                .append(country)
                .append(", mccMnc=")
                .append(mccMnc)
                .append(", applicationBuild="), applicationBuild, "}");
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any ClientInfo, not just this class, and reads the other side only through its
        // getters, so another ClientInfo subtype whose twelve getters return equal values compares
        // equal.
        if (o instanceof ClientInfo) {
            ClientInfo that = (ClientInfo) o;
            // Each field is compared null-safely: two nulls match, a null against a non-null
            // fails, otherwise equals decides; the && chain stops at the first mismatch.
            return (this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion()))
                    && (this.model == null ? that.getModel() == null : this.model.equals(that.getModel()))
                    && (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware()))
                    && (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice()))
                    && (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct()))
                    && (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild()))
                    && (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer()))
                    && (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint()))
                    && (this.locale == null ? that.getLocale() == null : this.locale.equals(that.getLocale()))
                    && (this.country == null ? that.getCountry() == null : this.country.equals(that.getCountry()))
                    && (this.mccMnc == null ? that.getMccMnc() == null : this.mccMnc.equals(that.getMccMnc()))
                    && (this.applicationBuild == null ? that.getApplicationBuild() == null : this.applicationBuild.equals(that.getApplicationBuild()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and, per field, multiplies by 1000003 then XORs in the field's hash (0 for
        // null), so field order affects the result and int overflow simply wraps. With only
        // sdkVersion=5 set: 1*1000003 = 1000003, XOR 5 = 1000006, and each later step multiplies
        // by 1000003 and XORs 0.
        int h = 1;
        h *= 1000003;
        h ^= (sdkVersion == null) ? 0 : sdkVersion.hashCode();
        h *= 1000003;
        h ^= (model == null) ? 0 : model.hashCode();
        h *= 1000003;
        h ^= (hardware == null) ? 0 : hardware.hashCode();
        h *= 1000003;
        h ^= (device == null) ? 0 : device.hashCode();
        h *= 1000003;
        h ^= (product == null) ? 0 : product.hashCode();
        h *= 1000003;
        h ^= (osBuild == null) ? 0 : osBuild.hashCode();
        h *= 1000003;
        h ^= (manufacturer == null) ? 0 : manufacturer.hashCode();
        h *= 1000003;
        h ^= (fingerprint == null) ? 0 : fingerprint.hashCode();
        h *= 1000003;
        h ^= (locale == null) ? 0 : locale.hashCode();
        h *= 1000003;
        h ^= (country == null) ? 0 : country.hashCode();
        h *= 1000003;
        h ^= (mccMnc == null) ? 0 : mccMnc.hashCode();
        h *= 1000003;
        h ^= (applicationBuild == null) ? 0 : applicationBuild.hashCode();
        return h;
    }

}
