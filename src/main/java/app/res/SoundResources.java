/*
 * Gives each raw audio resource a Java constant taken from the app package's R class, so callers
 * can pick a clip by an English number word from one to twenty-five.
 */
package app.res;

import mibedex.yinji100.app.R;

/**
 * The 25 raw sound effects, named by the number SoundEffectManager plays them under.
 */
public class SoundResources {
    /**
     * Each value is a raw resource id, not the sound itself, so a player still has to load the
     * clip from that id.
     */
    public static final int one = R.raw.one;
    public static final int two = R.raw.two;
    public static final int three = R.raw.three;
    public static final int four = R.raw.four;
    public static final int five = R.raw.five;
    public static final int six = R.raw.six;
    public static final int seven = R.raw.seven;
    public static final int eight = R.raw.eight;
    public static final int nine = R.raw.nine;
    public static final int ten = R.raw.ten;
    public static final int eleven = R.raw.eleven;
    public static final int twelve = R.raw.twelve;
    public static final int thirteen = R.raw.thirteen;
    public static final int fourteen = R.raw.fourteen;
    public static final int fifteen = R.raw.fifteen;
    public static final int sixteen = R.raw.sixteen;
    public static final int seventeen = R.raw.seventeen;
    public static final int eighteen = R.raw.eighteen;
    public static final int nineteen = R.raw.nineteen;
    public static final int twenty = R.raw.twenty;
    /**
     * From twenty-one on, the names join their words with an underscore, matching the raw resource
     * names they point to.
     */
    public static final int twenty_one = R.raw.twenty_one;
    public static final int twenty_two = R.raw.twenty_two;
    public static final int twenty_three = R.raw.twenty_three;
    public static final int twenty_four = R.raw.twenty_four;
    public static final int twenty_five = R.raw.twenty_five;
}
