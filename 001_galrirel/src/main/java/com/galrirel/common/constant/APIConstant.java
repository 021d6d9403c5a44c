/*
 * Holds the string constants that make up the service's URLs: base path, request-part and
 * path-variable names, reusable endpoint suffixes and resource segments. The placeholders inside
 * APIPath templates, such as {ID} or {SORT-BY}, must equal the PathVariable values character for
 * character. Spring binds a path variable by that name, so renaming one side alone breaks binding.
 */
package com.galrirel.common.constant;

public interface APIConstant {

    // Base Path
    String BASE_PATH = "sso";
    // Path Pattern
    String PATH_PATTERN = "sso";

    // Request Parts
    interface RequestPart {
        String EXCEL = "excel";
        String IMAGE = "image";
        String FILE = "file";

        /**
         * Same text as PathVariable.ID, but this one names a multipart request part rather than a
         * URL template variable.
         */
        String ID = "ID";
    }

    // Path Variables
    interface PathVariable {
        /**
         * Values are case-sensitive and hyphenated, e.g. SORT_BY is "SORT-BY", matching the
         * {SORT-BY} placeholder in FIND_ALL_WITH_PAGE.
         */
        String ID = "ID";
        String IDS = "IDS";
        String TEXT = "TEXT";
        String PAGE = "PAGE";
        String SIZE = "SIZE";
        String SORT_BY = "SORT-BY";
        String SORT_ORDER = "SORT-ORDER";
        String EXCEL_TYPE = "EXCEL-TYPE";
        String OTP = "OTP";
        String USER_NAME = "USER-NAME";
        String IMAGE_KEY = "IMAGE-KEY";
        String FILE_KEY = "FILE-KEY";
    }

    // Common Request Paths
    interface APIPath {
        /**
         * Unlike the other paths, this one has no leading slash and does end with one, so joining
         * it to a preceding segment needs a slash added before it.
         */
        String DOWNLOAD_FILE = "get-file/";

        String SAVE = "/save";
        String SAVE_ALL = "/save-all";
        String UPDATE = "/update";
        String UPDATE_ALL = "/update-all";
        String ACTIVE = "/active/{ID}";
        String ACTIVE_ALL = "/active-all/{IDS}";
        String DEACTIVE = "/deactive/{ID}";
        String DEACTIVE_ALL = "/deactive-all/{IDS}";
        String DELETE = "/delete/{ID}";
        String DELETE_MULTIPLE = "/delete-all/{IDS}";
        String SEARCH = "/search/{TEXT}";
        String FIND = "/find/{ID}";
        /**
         * The four variables bind in order; e.g. /find-all/0/20/name/asc yields PAGE=0, SIZE=20,
         * SORT-BY=name and SORT-ORDER=asc.
         */
        String FIND_ALL_WITH_PAGE = "/find-all/{PAGE}/{SIZE}/{SORT-BY}/{SORT-ORDER}";
        String FIND_ALL_SORTED = "/find-all-sorted/{SORT-BY}/{SORT-ORDER}";
        String FIND_ALL_WITH_PAGE_AND_INCLUSION = "/find-all-by-value/{PAGE}/{SIZE}/{SORT-BY}/{SORT-ORDER}";
        String FIND_ALL_SORTED_AND_INCLUSION = "/find-all-sorted-by-value/{SORT-BY}/{SORT-ORDER}";
        String FIND_ACTIVES = "/find-actives";

        String GET_EXCEL_TEMPLATE = "/get-excel-template/{EXCEL-TYPE}";
        String UPLOAD_EXCEL = "/upload-excel";

        String USER_LOGIN = "/login-user";
        String USER_LOGOUT = "/logout-user";
        String AUTH_TOKEN = "/verify-token";
        String PASSWORD_CHANGE = "/change-password";
        String PASSWORD_CHANGE_AFETR_LOGIN = "/change-password-recomend";
        String PASSWORD_FORGOT = "/forgot-password/{USER-NAME}";
        String OTP_VARIFY = "/verify-otp/{OTP}";
        String GET_OTP = "/get-otp";

        /**
         * GET_FILE, GET_FILE_BYTE and GET_FILE_RESOURCE all bind the same IMAGE-KEY variable and
         * differ only in their first segment.
         */
        String GET_FILE = "/get-file/{IMAGE-KEY}";
        String GET_FILE_BYTE = "/get-file-byte/{IMAGE-KEY}";
        String GET_FILE_RESOURCE = "/get-file-resource/{IMAGE-KEY}";
        String GET_ALL_IMAGE_KEY = "/get-image-key";
        String SHOP_IMAGE = "/shop-image";
        String PERSON_IMAGE = "/person-image";
        String ITEM_IMAGE = "/item-image";

        String TERMS = "/term";
        String IMAGE = "/image";
    }

    // Request Paths
    interface RequestPath {
        /**
         * These segments carry no slashes, so each joins an APIPath suffix such as SAVE to form a
         * route like user/save.
         */
        String USER_MASTER = "user";
        String DEPT_MASTER = "deptartment";
        String CUST_MASTER = "customer";
        String DESG_MASTER = "designation";
        String LOGIN_HISTORY = "login-history";
        String MODULE = "module";
        String OTP_LIST = "otp-list";
        String PASSWORD_POLICY = "password-policy";
        String USER_GROUP = "user-group";
        String USER_LOCATION = "user-location";
        String USER_MODULE_ROLE = "user-module-role";
        String USER_ROLE = "user-role";
        String USER_TOKEN = "user-token";
        String USER_SESSION = "user-session";
    }
}
