package com.selsatia.sdk.rich;

import com.selsatia.sdk.Profile;

import java.math.BigInteger;
import java.util.Locale;

public class IdGenerator {

    /**
     * Generates a 12 digit, unique screen Id, using an alphanumeric system.
     * @return String
     */
    public static String getRandomId() {
        String randPart = "";
        // Each pass prepends exactly one base-36 character, so the loop runs six times and the
        // substring keeps all six.
        while(randPart.length() < 6){
            randPart = Integer.toString((int)(Math.random() * 36), 36) + randPart;
        }

        randPart = randPart .substring(0, 6);
        // Seconds since the epoch, written in base 36.
        String timePart = Integer.toString((int)(System.currentTimeMillis() / 1000), 36);

        String screenId = timePart + randPart;
        // Uppercase is required, because the ID param type accepts only [A-Z0-9]{12}.
        return screenId.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Generates a 12 digit, unique user Id, using an alphanumeric system.
     * @return String
     */
    public static String getUserId() {
        String psuedoID = Profile.getUniquePsuedoID();
        // Dashes are stripped so the remaining hex digits parse as one number.
        BigInteger bigInt = new BigInteger(psuedoID.replaceAll("-", ""), 16);
        // The base-36 form must have at least 12 characters, or substring throws.
        String userId = bigInt.toString(36).substring(0, 12);
        return userId.toUpperCase(Locale.ENGLISH);
    }
}
