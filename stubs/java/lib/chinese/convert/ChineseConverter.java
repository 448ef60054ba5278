/*
 * Stand-in for the simplified-to-traditional Chinese converter that the app ships in shortened
 * form (used by com.netease.util.common.TextFormatter for Taiwan and Hong Kong locales). The real
 * library and its names are not known here, so the names here tell what it does. This one converts
 * character by character with a small table of common characters and leaves the others as they are.
 */
package lib.chinese.convert;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChineseConverter {

    private static final String SIMPLIFIED =
            "这个们来时说对为国过还会发后动学经长开关门问间闻见觉让话语读请东车马鸟书买卖头网电视听页题";
    private static final String TRADITIONAL =
            "這個們來時說對為國過還會發後動學經長開關門問間聞見覺讓話語讀請東車馬鳥書買賣頭網電視聽頁題";

    private static ChineseConverter instance;
    private final Map<Character, Character> table = new HashMap<Character, Character>();

    private ChineseConverter() {
        for (int i = 0; i < SIMPLIFIED.length(); i++) {
            table.put(SIMPLIFIED.charAt(i), TRADITIONAL.charAt(i));
        }
    }

    public static synchronized ChineseConverter getInstance() {
        if (instance == null) {
            instance = new ChineseConverter();
        }
        return instance;
    }

    /**
     * Converts the text to traditional characters.
     */
    public String toTraditional(String text) throws IOException {
        if (text == null) {
            throw new IOException("no text");
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character t = table.get(c);
            sb.append(t != null ? t : c);
        }
        return sb.toString();
    }
}
