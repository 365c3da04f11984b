/*
 * Stand-in for the native library NativeImageProcessor that FinalImage loads in its static block.
 * The build compiles it into target/native so that System.loadLibrary succeeds on the host; the
 * filters themselves run in the Java replacement under stubs/java/com/zomato/photofilters.
 */
