package cn.net.lordalix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import android.util.Base64;

/** Stores a Serializable entity in SharedPreferences as a Base64 string. */
public class EntityShare {
	public static String serialize(Serializable entity) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(entity);
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
	}

	/** Reads back what serialize wrote; an empty text gives back the current value. */
	@SuppressWarnings("unchecked")
	public static <T> T deSerialization(String text, T current) throws ClassNotFoundException, IOException {
		if (text == null || text.length() == 0) {
			return current;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
		try {
			return (T) in.readObject();
		} finally {
			in.close();
		}
	}
}
