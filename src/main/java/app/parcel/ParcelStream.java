/*
 * Reads and writes a Parcel as a sequence of keyed entries, each led by an int length and an int
 * key. Writers call beginEntry for each key and then endEntry after the last one, which goes back
 * and fills in the length placeholder. Readers call seekKey to hop from header to header by those
 * lengths, and slice opens a nested stream over one region that shares the same lookup caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import collection.LookupMap;

import java.lang.reflect.Method;

import text.StringBuilderHelper;

public final class ParcelStream extends ParcelStreamBase {
	public final Parcel parcel;
	public final int start, end;
	/**
	 * Offset of the next header that seekKey will read; it moves by whole entry lengths.
	 */
	public int position;
	public final String indent;

	public ParcelStream(Parcel parcel) {
		this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
				new LookupMap<>(), new LookupMap<>(), new LookupMap<>());
	}

	public ParcelStream(Parcel parcel, int start, int end, String indent,
				 LookupMap<String, Method> readCache, LookupMap<String, Method> writeCache, LookupMap<String, Class> classCache) {
		super(readCache, writeCache, classCache);
		this.parcel = parcel;
		this.start = start;
		this.end = end;
		position = start;
		this.indent = indent;
	}

	@Override public ParcelStream slice() {
		var sliceStart = parcel.dataPosition();
		// Before any header is read, position still equals start, so the slice runs to this
		// stream's end.
		var sliceEnd = position == start ? end : position;
		return new ParcelStream(parcel, sliceStart, sliceEnd,
			StringBuilderHelper.concat(new StringBuilder(), indent, "  "), readCache, writeCache, classCache);
	}

	public final SparseIntArray positions = new SparseIntArray();

	@Override public void beginEntry(int key) {
		endEntry();
		currentKey = key;
		positions.put(key, parcel.dataPosition());
		// Zero placeholder, which endEntry overwrites with the real length once the entry's data
		// is written.
		writeInt(0);
		writeInt(key);
	}
	public int currentKey = -1, itemKey = -1;

	// Writes the length of the entry that is still open in front of it.
	public final void endEntry() {
		if (currentKey >= 0) {
			var headerStart = positions.get(currentKey);
			var entryEnd = parcel.dataPosition();
			parcel.setDataPosition(headerStart);
			// The length spans the header too: a header at 100 with data ending at 140 stores 40.
			parcel.writeInt(entryEnd - headerStart);
			parcel.setDataPosition(entryEnd);
		}
	}

	@Override
	public boolean seekKey(int key) {
		while (position < this.end) {
			if (itemKey == key) return true;
			// Keys are compared as decimal strings, so with itemKey 5 and key 12 the search stops,
			// since "5" sorts after "12".
			if (String.valueOf(itemKey).compareTo(String.valueOf(key)) > 0) return false;
			parcel.setDataPosition(position);
			var length = parcel.readInt();
			itemKey = parcel.readInt();
			// The parcel stays just past the key, so after a match, reads start at that entry's
			// data.
			position += length;
		}
		return itemKey == key;
	}

	@Override public boolean readBoolean() { return parcel.readInt() != 0; }
	@Override public byte[] readBytes() {
		var length = parcel.readInt();
		// A length of -1, which writeBytes writes for null, reads back as null.
		if (length < 0) return null;
		var bytes = new byte[length];
		parcel.readByteArray(bytes);
		return bytes;
	}

	@Override public CharSequence readCharSequence() { return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel); }
	@Override public int readInt() { return parcel.readInt(); }
	@Override public <T extends Parcelable> T readParcelable()

		{ return parcel.readParcelable(ParcelStream.class.getClassLoader()); }
	@Override public String readString() { return parcel.readString(); }

	@Override public void writeBoolean(boolean value) { parcel.writeInt(value ? 1 : 0); }
	@Override public void writeBytes(byte[] bytes) {
		if (bytes != null) {
			parcel.writeInt(bytes.length);
			parcel.writeByteArray(bytes);
		} else parcel.writeInt(-1);
	}

	@Override public void writeCharSequence(CharSequence text) { TextUtils.writeToParcel(text, parcel, 0); }
	@Override public void writeInt(int value) { parcel.writeInt(value); }
	@Override public void writeParcelable(Parcelable parcelable) { parcel.writeParcelable(parcelable, 0); }
	@Override public void writeString(String value) { parcel.writeString(value); }
}
