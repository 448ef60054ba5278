/*
 * Parses server card lists and keeps the flow's cards in one static list, used together with
 * BizState.selectedCardIndex. parseList builds the cards, setCards stores them and picks the
 * first, and getSelectedCard reads the choice, returning null whenever the index is out of range.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.core.BizState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A bank card bound to the wallet, as the server lists it. The cards of the flow in progress are
 * kept here, with BizState.selectedCardIndex pointing at the chosen one.
 */
public class BankCardInfo {

    private static List<BankCardInfo> cards = new ArrayList<>();

    public String cardId;
    /**
     * "credit" for a credit card, anything else is a debit card.
     */
    public String cardType;
    public String cardFlag;
    public String bankCode;
    public String bankName;
    public String bankType;
    /**
     * Last four digits of the card number.
     */
    public String cardTail;
    /**
     * Background colour of the card, hex without '#'.
     */
    public String colorHex;
    /**
     * The card as the server sent it, handed on to the detail screen.
     */
    public String detailJson;
    private String phone;

    public BankCardInfo(JSONObject json) {
        cardId = json.optString("cardId");
        cardType = json.optString("cardType");
        cardFlag = json.optString("cardFlag");
        bankCode = json.optString("bankCode");
        bankName = json.optString("bankName");
        // A missing bankType falls back to cardType, so getBankTypeName can still tell credit from
        // debit.
        bankType = json.optString("bankType", cardType);
        cardTail = json.optString("cardTail");
        colorHex = json.optString("colorHex", "4a90e2");
        // Unlike the other fields, a missing phone stays null rather than becoming an empty
        // string.
        phone = json.optString("phone", null);
        detailJson = json.toString();
    }

    public String getPhone() {
        return phone;
    }

    public String getBankName() {
        return bankName;
    }

    public static List<BankCardInfo> parseList(JSONArray array) {
        List<BankCardInfo> list = new ArrayList<>();
        // A null array gives an empty list, and entries that are not objects are skipped: [{...},
        // 5, {...}] yields two cards.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new BankCardInfo(item));
            }
        }
        return list;
    }

    /**
     * Keeps the cards of the flow; the first one is chosen, or none when the list is empty.
     */
    public static void setCards(List<BankCardInfo> list) {
        // The given list is kept as it is, not copied; null becomes an empty list, so getCards
        // never returns null.
        cards = list == null ? new ArrayList<BankCardInfo>() : list;
        BizState.selectedCardIndex = cards.isEmpty() ? -1 : 0;
    }

    public static List<BankCardInfo> getCards() {
        return cards;
    }

    public static boolean hasCards() {
        return !cards.isEmpty();
    }

    public static boolean isCardSelected() {
        // The range check also covers an index left over from a longer list: with index 2 and two
        // cards, nothing is selected.
        return BizState.selectedCardIndex >= 0 && BizState.selectedCardIndex < cards.size();
    }

    public static BankCardInfo getSelectedCard() {
        return isCardSelected() ? cards.get(BizState.selectedCardIndex) : null;
    }

    public static String getBankTypeName(String bankType) {
        return "credit".equals(bankType) ? "信用卡" : "储蓄卡";
    }
}
