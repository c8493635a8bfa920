package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import collection.LookupMap;

import java.lang.reflect.Method;

import text.StringBuilderHelper;

/**
 * Fields set by the constructor are fixed. position moves forward one entry per header read in
 * seekKey.
 */
public final class ParcelStream extends ParcelStreamBase {
	public final Parcel parcel;
	public final int start, end;
	public int position;
	public final String indent;

	public ParcelStream(Parcel parcel) {
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
				new LookupMap<>(), new LookupMap<>(), new LookupMap<>());
	}

	public ParcelStream(Parcel parcel, int same, int avnType, String avmDefaultSecret,
				 LookupMap<String, Method> same2, LookupMap<String, Method> write, LookupMap<String, Class> same3) {
		super(same2, write, same3);
		this.parcel = parcel;
		this.start = same;
		this.end = avnType;
		position = same;
		indent = avmDefaultSecret;
	}

	@Override public ParcelStream slice() {
		var avnType = parcel.dataPosition();
		// A slice ends where the parent's next entry starts once the parent has read a header.
		// Before any header is read it ends at the parent's end.
		var avmDefaultSecret = position == start ? end : position;
		return new ParcelStream(parcel, avnType, avmDefaultSecret,
			StringBuilderHelper.concat(new StringBuilder(), indent, "  "), readCache, writeCache, classCache);
	}

	public final SparseIntArray positions = new SparseIntArray();

	/**
	 * Closes the previous entry, then writes a placeholder length int followed by the key.
	 * endEntry patches the length later.
	 */
	@Override public void beginEntry(int avmResource) {
		endEntry();
		currentKey = avmResource;
		positions.put(avmResource, parcel.dataPosition());
		writeInt(0);
		writeInt(avmResource);
	}
	public int currentKey = -1, itemKey = -1;

	// Writes the length of the entry that is still open in front of it.
	public final void endEntry() {
		// The length counts from the header start, so it includes the 8 header bytes: an entry at
		// 100 whose payload ends at 120 stores 20. The data position is restored so writing
		// continues after the payload.
		if (currentKey >= 0) {
			var avnType = positions.get(currentKey);
			var avmDefaultSecret = parcel.dataPosition();
			parcel.setDataPosition(avnType);
			parcel.writeInt(avmDefaultSecret - avnType);
			parcel.setDataPosition(avmDefaultSecret);
		}
	}

	@Override
	public boolean seekKey(int avmResource) {
		// Entries must be in ascending order of their keys compared as decimal strings ("10" sorts
		// before "9"). The scan stops once the current key sorts after the target.
		while (position < this.end) {
			if (itemKey == avmResource) return true;
			if (String.valueOf(itemKey).compareTo(String.valueOf(avmResource)) > 0) return false;
			parcel.setDataPosition(position);
			// After the header is read the parcel sits at that entry's payload. position has
			// already jumped to the next header.
			var avnType = parcel.readInt();
			itemKey = parcel.readInt();
			position += avnType;
		}
		return itemKey == avmResource;
	}

	/**
	 * Any nonzero int reads as true.
	 */
	@Override public boolean readBoolean() { return parcel.readInt() != 0; }
	@Override public byte[] readBytes() {
		// -1 marks null, matching writeBytes. This count is written in addition to the length that
		// Parcel.writeByteArray stores itself.
		var avnType = parcel.readInt();
		if (avnType < 0) return null;
		var avmDefaultSecret = new byte[avnType];
		parcel.readByteArray(avmDefaultSecret);
		return avmDefaultSecret;
	}

	@Override public CharSequence readCharSequence() { return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel); }
	@Override public int readInt() { return parcel.readInt(); }
	@Override public <T extends Parcelable> T readParcelable()

		{ return parcel.readParcelable(ParcelStream.class.getClassLoader()); }
	@Override public String readString() { return parcel.readString(); }

	@Override public void writeBoolean(boolean avmResource) { parcel.writeInt(avmResource ? 1 : 0); }
	@Override public void writeBytes(byte[] avmDefaultSecret) {
		if (avmDefaultSecret != null) {
			parcel.writeInt(avmDefaultSecret.length);
			parcel.writeByteArray(avmDefaultSecret);
		} else parcel.writeInt(-1);
	}

	@Override public void writeCharSequence(CharSequence avmType) { TextUtils.writeToParcel(avmType, parcel, 0); }
	@Override public void writeInt(int avmResource) { parcel.writeInt(avmResource); }
	@Override public void writeParcelable(Parcelable avmType) { parcel.writeParcelable(avmType, 0); }
	@Override public void writeString(String avmResource) { parcel.writeString(avmResource); }
}
