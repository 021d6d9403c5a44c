/*
 * Groups application-wide string constants in nested interfaces: model attribute keys, messages,
 * error codes, validation regexes with their messages, symbols and common words. It also holds the
 * two direction strings that tell a CustomMapper bean which way to map. Every field in an
 * interface is implicitly public static final. The String literals are compile-time constants
 * inlined into callers, so changing a value means recompiling every class that uses it.
 */
package com.galrirel.common.constant;

public interface CommonConstant {

    // Models Attributes
    public interface Attributes {
        String USER_ROLE = "ROLE";
        String USER = "USER";
        String APP_CODE_MDM = "MDM";

        String BASE_PATH = "BASE-PATH";
    }

    // Messages
    public interface Message {
        String SUCCESS = "success";
        String NOT_RECORD_FOUND = "No Record Found!";
        String FILE_STORAGE = "Could not create the directory.";
        /**
         * {FILE_NAME} is literal text that nothing here fills in; a caller substitutes it, e.g.
         * replace("{FILE_NAME}", name), before the message is shown.
         */
        String FILE_STORAGE_EXCEPTION = "Could not store file {FILE_NAME}. Please try again.";
        /**
         * Ends with a space so the rejected file name can be appended directly.
         */
        String INVALID_FILE = "Sorry! Filename contains invalid path sequence ";
        String FILE_NOT_FOUND = "File not found {FILE_NAME}.";
    }

    // Exception Code
    public interface ExceptionCode {
        String ACCESS_CONTROL = "D103";
        String NOT_ACCESSIBLE = "D104";
        String UN_AUTHORIZED = "D105";
        /**
         * BAD_REQUEST and UNAUTHORIZED both hold "D106", and NOT_FOUND and D400 both hold "D400",
         * so comparing a code against either constant of a pair matches both.
         */
        String BAD_REQUEST = "D106";
        String UNAUTHORIZED = "D106";
        String EMPTY_FILE = "D107";

        String SUCCESS = "D200";

        String ENUM_VOILATION = "D202";
        String PHONE_VOILATION = "D203";
        String EMAIL_VOILATION = "D204";
        String GEO_CODE_VOILATION = "D205";
        String PINCODE_VOILATION = "D206";
        String REDIS_ERROR = "R101";

        String NOT_FOUND = "D400";

        String REGEX_VOILATION = "D208";
        String APPROVAL_MATRIX = "D209";

        String HIBERNATE_ERROR = "H101";
        String D500 = "D500";
        String D400 = "D400";
        String D404 = "D404";
    }

    // Regex Pattern
    public interface RegexPatternConstant {

        String EMAIL_REGEX = "^[a-zA-Z0-9_+&*-]+(?:\\."
                + "[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-z"
                + "A-Z]{2,7}$";

        String WEBSITE_PATTERN = "^(https?:\\/\\/)?(www\\.)?([a-zA-Z0-9]+(-?[a-zA-Z0-9])*\\.)+[\\w]{2,}(\\/\\S*)?$";

        String ALPHA_NUMERIC_REGEX = "^[a-zA-Z0-9]+$";

        /**
         * A negated class matching any single non-alphanumeric character, so it fits replaceAll or
         * find rather than a whole-string match.
         */
        String WITHOUT_SPECIAL_CHARACTER_REGEX = "[^A-Za-z0-9]";

        String ZIP_REGEX = "\\d{6}";

        /**
         * Ten digits with the first from 6 to 9; 9876543210 matches, 5876543210 does not.
         */
        String MOBILE_REGEX = "[6-9][0-9]{9}";

        String NUMBER_ONLY_REGEX = "[0-9]+";

        String STRING_ONLY_REGEX = "[a-zA-Z]+";

        /**
         * Month comes first (MM/dd/yyyy), so a value starting with 13 fails; the day accepts 01 to
         * 31 whatever the month.
         */
        String DATE_REGEX = "^(1[0-2]|0[1-9])/(3[01]|[12][0-9]|0[1-9])/[0-9]{4}$";

        String INVALID_EMAIL = "email Id is not valid";
        String FIRSTNAME_NULL = "first name could not be null";
        String LASTNAME_NULL = "last name could not be null";
        String DOMAIN_NULL = "not a valid domain";
        /**
         * Needs a nonzero first digit, up to four more digits, a dot and up to eight decimals;
         * 12.345 matches, 0.5 does not, whereas LAT_LNG_PATTERN_WITH_ZERO accepts it.
         */
        String LAT_LNG_PATTERN = "([1-9]{1}[0-9]{0,4})[.][0-9]{0,8}";
        String LAT_LNG_PATTERN_WITH_ZERO = "([0-9]{0,5})[.][0-9]{0,8}";
        String PINCODE_PATTERN = "\\d{6}";
        String MOBILE_PATTERN = "[6-9]{1}[0-9]{9}";
        String EMAIL_PATTERN = "^(.+)@(.+)$";
        /**
         * An area code of 3 to 5 digits, a hyphen, then 5 to 8 digits, e.g. 022-2345678.
         */
        String PHONE_PATTERN = "\\d{3,5}-\\d{5,8}";
        // Lat Lng with Negative and Positive Values,
        String LAT_LNG_PATTERN_WITH_NEGATIVE_POSITIVE_VALUE = "[+-]?([0-9]{0,5})[.][0-9]{0,8}";
        String NUMERIC_WITH_NEGATIVE_POSITIVE = "[+-]?([0-9]){0,5}";
        String RACK_NUMBER = "[A-Z]{1}[0-9]{1,3}";

        // TAX ID VALIDATOR
        String PAN_REGEX = "[A-Z]{5}[0-9]{4}[A-Z]{1}";
        String TAN_REGEX = "[A-Z]{4}[0-9]{5}[A-Z]{1}";
        String GST_REGEX = "[0-9]{2}[A-Z]{5}[0-9]{4}[A-Z]{1}[1-9A-Z]{1}Z[0-9A-Z]{1}";
        String IFSC_REGEX = "[A-Z]{3,4}[0-9]{5,7}";
        String BANK_AC_REGEX = "[0-9]{9,18}";
        String SPACE_TAB_NEW_LINE = "[\\n\\t ]";
        /**
         * These four are one-character classes; POSITIVE_NUMBER_ONLY matches any non-digit, so
         * "a1-2".replaceAll(it, "") gives "12".
         */
        String POSITIVE_NUMBER_ONLY = "[^\\d]";
        /**
         * Inside brackets -, ? and + are literal characters, so this class matches a digit, a
         * minus or a question mark, and NUMBER_ONLY also a plus.
         */
        String NEGATIVE_NUMBER_ONLY = "[-?\\d]";
        String NUMBER_ONLY = "[-?\\d+]";
        /**
         * (?i) makes am/pm case-insensitive and the space before it optional; 9:05PM and 09:05 am
         * both match.
         */
        String TIME12HOURS_PATTERN = "(((0?[1-9])|(1[0-2])):[0-5][0-9](\\s)?(?i)(am|pm))";
        /**
         * Hour 0 to 23 with an optional leading zero and minutes 00 to 59; 7:30 and 23:59 match,
         * 24:00 does not.
         */
        String TIME24HOURS_PATTERN = "([01]?[0-9]|2[0-3]):[0-5][0-9]";
    }

    //Symbol Constants
    public interface SymbolConstant {
        /**
         * Null is not a compile-time constant, so it is not inlined, and concatenating it into a
         * string yields the text "null".
         */
        String STRING_NULL = null;
        String PIPE = "|";
        String HASH_AT = "#@";
        String STRING_BLANK = "";
        String SYMBOL_PLUS = "+";
        String SYMBOL_DOT = ".";
        String SYMBOL_COMMA = ",";
        String SYMBOL_SLASH = "/";
        String SYMBOL_DOUBLE_COLON_WITH_SPACE = " :: ";
        String SYMBOL_COLON_WITH_SPACE = " : ";
        String SYMBOL_COLON_WITHOUT_SPACE = ":";
        String SYMBOL_HYPHEN = "-";
        /**
         * Typed CharSequence, these fit String.replace and contains but need toString wherever a
         * String is required.
         */
        CharSequence CURLYBRACES = "{}";
        CharSequence CURLYBRACESOPEN = "{";
        CharSequence CURLYBRACESEND = "}";
        String AND_SEPERATOR = "&";
        String EQUAL_SYMBOL = "=";
        String EQUAL_SYMBOL_WITH_SPACE = " = ";
        String SYMBOL_TWO_AT_THE_RATE = "@@";
        /**
         * A regex escape for a literal dot, for use with split or replaceAll; SYMBOL_DOT is the
         * plain character.
         */
        String SPECIAL_CHARACTER = "\\.";
        String STRING_SPACE = " ";
        String STRING_DOUBLE_QUOTES = "\"";
        String STRING_UNDERSCORE = "_";
        String NEW_LINE = "\n";
        String PERCENT = "%";

        String STRIX = "*";
        String OPEN_BRACE = "(";
        String CLOSE_BRACE = ")";

    }

    public interface WordsConstant {
        String ID = "id";
        String SSL = "SSL";
        String ACTIVE = "active";
        String EMPTY_FILE = "File is either empty or contains invalid data";
        String SUCCESS = "success";
        String DATE = "date";
        String FROM_LISTENER = "FROM-LISTENER";
        String FROM_LISTENER_VALUE = "true";
    }

    //Mapping Strings
    public static final String ENTITY_TO_MODEL = "model";
    /**
     * BeanConfig passes these to its etm and mte CustomMapper beans, so the mapping direction is
     * chosen by the string "model" or "entity".
     */
    public static final String MODEL_TO_ENTITY = "entity";
}
