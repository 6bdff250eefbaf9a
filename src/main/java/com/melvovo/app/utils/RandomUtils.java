package com.melvovo.app.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.Random;

/**
 *    desc  : 有关随机数的工具类
 */
public final class RandomUtils {

    /**
     * The constructor always throws, so this class is used only through its static members.
     */
    public RandomUtils() {
        throw new Error("Do not need instantiate!");
    }

    /**
     * There are numbers and letters
     */
    public static final String NUMBERS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * When shuffle a string, there are lower and capital letters
     */
    public static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * There are numbers
     */
    public static final String NUMBERS = "0123456789";

    /**
     * When shuffle a string, there are lower letters
     */
    public static final String LOWER_CASE_LETTERS = "abcdefghijklmnopqrstuvwxyz";

    /**
     * When shuffle a string, there are capital letters
     */
    public static final String CAPITAL_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Put the array into the disorder, the random array structure
     *
     * @param array The array that need shuffle <br/>
     *              array can't is null <br/>
     * @return {@code true}: the array is arranged in disorder.<br/>
     * {@code false}: The array of disorder fails
     */
    public static boolean shuffle(final Object[] array) {
        // A null array returns false instead of throwing. The number of slots to shuffle is itself
        // random, from 0 up to length - 1.
        if (array == null) return false;
        return shuffle(array, getRandom(array.length));
    }

    /**
     * Array of disarray collation and random number
     *
     * @param array       The array that need shuffle <br/>
     *                    array can't is null <br/>
     * @param shuffleSize need take the number of shuffle <br/>
     *                    shuffleSize can't be negative or larger than the array length <br/>
     * @return {@code true}: the array is arranged in disorder.<br/>
     * {@code false}: The array of disorder fails
     */
    public static boolean shuffle(final Object[] array, int shuffleSize) {
        // A shuffleSize equal to the array length is accepted. A negative or larger value returns
        // false and leaves the array untouched.
        if (array == null || shuffleSize < 0 || array.length < shuffleSize)
            return false;
        // Zero swaps still counts as success.
        if(shuffleSize == 0) return true;

        int index;// The current index
        Object temp;// Temporary target value
        int arraySize = array.length;

        // Works down from the end: pass i swaps slot length - i with a random slot below it, or
        // with slot 0 when it is at slot 0. Example: length 5 and shuffleSize 2 touch slots 4 and
        // 3.
        for(int i = 1; i <= shuffleSize; i ++) {
            //choose the index of the array
            index = arraySize - i;
            //Generate a random subscript
            int randomIndex = getRandom(index);

            //Interchange value
            temp = array[index];
            array[index] = array[randomIndex];
            array[randomIndex] = temp;
        }

        return true;
    }

    /**
     * Put the array into the disorder, the random array structure
     *
     * @param array The array that need shuffle <br/>
     *              array can't is null <br/>
     * @return The array of rearrangement fails <code>null</code> <br/>
     * or return the order of the new array
     */
    public static int[] shuffle(final int[] array) {
        // A null input returns null. Otherwise a random count, from 0 to length - 1, of values is
        // drawn.
        if (array == null) return null;
        return shuffle(array , getRandom(array.length));
    }

    /**
     * Array of disarray collation and random number
     *
     * @param array       The array that need shuffle <br/>
     *                    array can't is null <br/>
     * @param shuffleSize need take the number of shuffle <br/>
     *                    shuffleSize can't be negative or larger than the array length <br/>
     * @return The array of rearrangement fails <code>null</code> <br/>
     * or return shuffle number of new array
     */
    public static int[] shuffle(final int[] array, int shuffleSize) {
        if(array == null || shuffleSize < 0 || array.length < shuffleSize) return null;
        // The result holds the drawn values in draw order, and the input array is permuted in
        // place as well.
        int[] randomArray = new int[shuffleSize];

        int index;// The current index
        int temp;// Temporary target value
        int randomIndex;
        int arraySize = array.length;

        for(int i = 1; i <= shuffleSize; i ++){
            //choose the index of the array
            index = arraySize - i;
            //Generate a random subscript
            randomIndex = getRandom(index);
            //get number of shuffle
            randomArray[i-1] = array[randomIndex];

            //Interchange value
            temp = array[index];
            array[index] = array[randomIndex];
            array[randomIndex] = temp;
        }
        return randomArray;
    }

    /**
     * The random size for the maximum size
     *
     * @param max Maximum not included
     * @return A random size
     */
    public static int getRandom(final int max) {
        // Range is 0 inclusive to max exclusive. A max of 0 or below returns 0.
        return getRandom(0, max);
    }

    /**
     * The random size for the specified range
     *
     * @param begin to a random scope
     * @param end   to a random range
     * @return A random size
     */
    public static int getRandom(final int begin, final int end) {
        // A reversed range returns 0 instead of throwing, and an empty range returns begin.
        // Example: (3, 7) yields 3 to 6.
        if(begin > end)
            return 0;
        if(begin == end)
            return begin;
        Random random = new Random();
        return begin + random.nextInt(end - begin);
    }

    /**
     * The random strings according to the size and incoming length, a minimum of 0 bits
     *
     * @param source A string of characters that need from
     * @param length Specifies the length of the string (if the length is less than 0, return null)
     * @return The output of the fixed random string
     */
    public static String getRandom(final String source, final int length) {
        // A null or empty source returns null.
        return TextUtils.isEmpty(source) ? null : getRandom(source.toCharArray(), length);
    }

    /**
     * According to the incoming character array and length, return a specified length of the random string
     *
     * @param sourceChar A list of characters that need from
     * @param length     Specifies the length of the string (if the length is less than 0, return null)
     * @return The output of the fixed random string
     */
    public static String getRandom(final char sourceChar[], final int length) {
        // Null or empty sources and negative lengths return null, while length 0 gives an empty
        // string.
        if (sourceChar == null || sourceChar.length == 0 || length < 0) return null;

        StringBuilder str = new StringBuilder(length);
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // Characters are drawn with replacement, so repeats can occur.
            str.append(sourceChar[random.nextInt(sourceChar.length)]);
        }
        return str.toString();
    }

    /**
     * A random string of numbers and letters
     *
     * @param length The length of the random string
     * @return A random string of numbers and letters
     */
    public static String getRandomNumbersAndLetters(final int length) {
        return getRandom(NUMBERS_AND_LETTERS, length);
    }

    /**
     * Get the random string that contains only letters
     *
     * @param length The length of the random string
     * @return Contains only letters of a random string
     */
    public static String getRandomLetters(final int length) {
        return getRandom(LETTERS, length);
    }

    /**
     * A random string containing only numbers
     *
     * @param length The length of the random string
     * @return A random string containing only numbers
     */
    public static String getRandomNumbers(final int length) {
        return getRandom(NUMBERS, length);
    }

    /**
     * Get lowercase random string
     *
     * @param length The length of the random string
     * @return Get lowercase random string
     */
    public static String getRandomLowerCaseLetters(final int length) {
        return getRandom(LOWER_CASE_LETTERS, length);
    }

    /**
     * Get caps random string
     *
     * @param length The length of the random string
     * @return Get caps random string
     */
    public static String getRandomCapitalLetters(final int length) {
        return getRandom(CAPITAL_LETTERS, length);
    }

    /**
     * Get random colors
     *
     * @return 随机的颜色
     */
    public static int getRandomColor() {
        // Each channel is 0 to 255, and Color.rgb sets full alpha, so the color is always opaque.
        Random random = new Random();
        return Color.rgb(
                random.nextInt(256),
                random.nextInt(256),
                random.nextInt(256));
    }
}
