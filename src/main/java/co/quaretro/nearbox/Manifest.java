package co.quaretro.nearbox;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Generated permission name guarding push messages to this package.
         */
        public static final String C2D_MESSAGE="co.quaretro.nearbox.permission.C2D_MESSAGE";
    }
}
