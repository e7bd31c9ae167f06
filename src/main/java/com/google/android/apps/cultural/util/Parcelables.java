package com.google.android.apps.cultural.util;

import android.os.Parcel;
import android.util.Log;

import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

/**
 * Static helper for writing and reading Protobuf messages to and from parcels
 */
public class Parcelables {
    private static final String TAG = "ci.Parcelables";
    
    /**
     * Write the given protobuf message to the given parcel
     */
    public static final void write(Parcel parcel, MessageMicro message) {        
        byte[] msgBytes = message.toByteArray();
        
        // Write the length, and then the marshalled message to the parcel
        parcel.writeInt(msgBytes.length);
        // writeByteArray also records its own length, so the stream holds the length twice; read()
        // must use readByteArray to match.
        parcel.writeByteArray(msgBytes);
    }
    
    /**
     * Read a protobuf message from the given percel into the given destination message
     */
    public static <T extends MessageMicro> T read(Parcel parcel, T destination) {
        // Read fron the parcel, and merge the read values into the destination with mergeFrom
        int msgLen = parcel.readInt();
        byte[] msgBytes = new byte[msgLen];
        parcel.readByteArray(msgBytes);
        
        try {
            // Merges into destination, so fields already set there remain unless the data
            // overwrites them.
            destination.mergeFrom(msgBytes);
            return destination;
        } catch (InvalidProtocolBufferMicroException e) {
            Log.e(TAG, "Error in parsing proto " + destination.getClass().getName(), e);
            // A parse failure returns null instead of destination, so callers must check for null.
            return null;
        }
    }
}
