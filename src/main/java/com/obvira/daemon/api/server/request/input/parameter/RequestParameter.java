/*
 * Holds one named request parameter as its raw string and converts it on demand to a String,
 * Boolean, Integer or Long, or splits it into comma-separated lists.
 */
package com.obvira.daemon.api.server.request.input.parameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RequestParameter {

    private String name;

    private String value;

    public RequestParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() throws RequestParameterException {
        return this.getValue(String.class);
    }

    public <T> T getValue(Class<T> type) throws RequestParameterException {
        if (type.equals(String.class))
            return type.cast(this.value);
        if (type.equals(Boolean.class))
            return type.cast(this.value.equalsIgnoreCase("true"));
        // A value that is not numeric or is out of range makes valueOf throw NumberFormatException
        // rather than RequestParameterException.
        if (type.equals(Integer.class))
            return type.cast(Integer.valueOf(this.value));
        if (type.equals(Long.class))
            return type.cast(Long.valueOf(this.value));

        throw new RequestParameterException("Parameter " + this.name + " has an invalid type of " + type.getName());
    }

    public List<String> getList() {
        // An empty value gives an empty list, because splitting "" would give a list holding one
        // empty string.
        if (this.value.equals("")) {
            return new ArrayList<>();
        }

        // For example, "a,,b," splits into ["a", "", "b"], because split drops trailing empty
        // entries but keeps inner ones; the list returned has a fixed size.
        return Arrays.asList(this.value.split(","));
    }

    public List<Integer> getIntegerList() {
        // Parses the values as longs first, so entries that are not numbers are dropped, and
        // toIntExact throws ArithmeticException for a value such as 3000000000 that does not fit
        // in an int.
        return this.getLongList().stream().map(Math::toIntExact).collect(Collectors.toList());
    }

    public List<Long> getLongList() {
        List<Long> values = new ArrayList<>();

        // For example, "1,x,3" gives [1, 3], because the entry that fails to parse is skipped.
        for (String value : this.getList()) {
            try {
                values.add(Long.parseLong(value));
            } catch (NumberFormatException exception) {
                // Entries that are not numbers are skipped
            }
        }

        return values;
    }
}
