package com.calldorado.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbers the server lists as blocked for this user.
 */
public class BlockedNumbersData {

    private final List<String> numbers = new ArrayList<>();

    /**
     * The live list; callers fill and read it directly.
     */
    public List<String> getNumbers() {
        return numbers;
    }
}
