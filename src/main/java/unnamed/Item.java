/*
 * Builds game items from a static table of tab-padded string cells, one row per item, whose fixed
 * columns give the name, icon, category, type, flags, description, stat bonuses, an upgrade recipe
 * and prices. Both constructors end in load: one takes a row index, the other finds the row by
 * name after pulling any amount out of that name. Load strips tabs, parses numbers and maps
 * category and type strings to small integer codes. The static find and check methods scan for the
 * row whose column 18 names the given item, so they look one step forward along an upgrade chain,
 * while getUpgradeRecipe reads the item's own row. randomDrop picks a pool by weight, then an
 * entry in it, and builds an Item from that name.
 */
package unnamed;

/**
 * Each instance holds its own copy of one template row's values in public fields, so changing a
 * field on one item does not touch the table or any other item.
 */
public final class Item {

    /**
     * Taken from column 2 by keeping only its digits. That cell is a plain number for consumables
     * and an image file name for equipment, so "W_07.png" gives 7 and "W_00.png" gives 0.
     */
    public int iconId;
    /**
     * 0 for the first category string in column 3, 1 for the equipment string, and 2 for any other
     * string, which covers the last three rows.
     */
    public int category;
    /**
     * For category 0 this is a code from 0 to 4 read from column 4. For category 1 it is a code
     * from 0 to 2 read from column 6. It is -1 when the string matches none of the known ones, and
     * stays 0 for category 2.
     */
    public int subtype;
    public String name;
    public String description;
    public int spiritPrice;
    public int goldPrice;
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public int dodge;
    public int strength;
    public int physique;
    public int agility;
    public int innerForce;
    /**
     * Read from column 5 for category 0 and from column 7 for category 1, and getUpgradeRecipe
     * treats any non-zero value as having a recipe. In the table the first item of each equipment
     * chain (rows 27, 37 and 45) has 0, and the later tiers have 1.
     */
    public int flag;
    /**
     * Only equipment rows set this, from column 5, with values from 10 to 60 in the table. Items
     * of other categories leave it at 0.
     */
    public int level;
    /**
     * Set only by the name constructor when the name carries the money marker, so a drop of "500"
     * plus that marker gives 500. Load never writes the three amount fields, so they survive the
     * row lookup.
     */
    public int goldAmount;
    public int spiritAmount;
    public int expAmount;
    /**
     * The row of itemTable this item was loaded from. getTypeName and getUpgradeRecipe read that
     * row again rather than the copied fields. It stays 0 when the name constructor finds no row.
     */
    public int templateIndex;
    // Item templates; every cell is padded with tabs that stripTabs removes
    private static String[][] itemTable = {{"\t0\t", "\t\u8089\u5305\t", "\t15\t", "\t\u7269\u54c1\t",
            "\t\u56de\u590d\u751f\u547d", "\t\t", "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c 40 HP\t\t\t\t\t\t", "\t40\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t20\t", "\t5\t"},
            {"\t1\t", "\t\u9e21\u817f\t", "\t16\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u751f\u547d", "\t\t", "\t\t",
            "\t\t", "\tH\u1ed3i ph\u1ee5c 100 HP\t\t\t\t\t\t", "\t100\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t60\t", "\t10\t"},
            {"\t2\t", "\t\u70e7\u9e21\t", "\t17\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u751f\u547d", "\t\t", "\t\t",
            "\t\t", "\tH\u1ed3i ph\u1ee5c 300 HP\t\t\t\t\t\t", "\t300\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t100\t", "\t20\t"},
            {"\t3\t", "\t\u7476\u6c60\u87e0\u6843", "\t18\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u751f\u547d", "\t\t",
            "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c 1000 HP\t\t\t\t\t\t", "\t1000\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t400\t", "\t30\t"},
            {"\t4\t", "\t\u4e5d\u8f6c\u91d1\u4e39", "\t19\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u751f\u547d", "\t\t",
            "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c Full HP\t\t\t\t\t\t", "\t9999\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t2000\t", "\t50\t"},
            {"\t5\t", "\t\u7c73\u9152\t", "\t20\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u771f\u6c14", "\t\t", "\t\t",
            "\t\t", "\tH\u1ed3i ph\u1ee5c 20 MP\t\t\t\t\t\t", "\t\t", "\t20\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t20\t", "\t5\t"},
            {"\t6\t", "\t\u7334\u513f\u9152\t", "\t21\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u771f\u6c14", "\t\t",
            "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c 60 MP\t\t\t\t\t\t", "\t\t", "\t60\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t60\t", "\t10\t"},
            {"\t7\t", "\t\u767e\u82b1\u917f\t", "\t22\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u771f\u6c14", "\t\t",
            "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c 200 MP\t\t\t\t\t\t", "\t\t", "\t200\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t100\t", "\t20\t"},
            {"\t8\t", "\t\u7389\u8702\u6d46\t", "\t22\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u771f\u6c14", "\t\t",
            "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c 600 MP\t\t\t\t\t\t", "\t\t", "\t600\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t400\t", "\t30\t"},
            {"\t9\t", "\t\u5343\u5e74\u7075\u829d", "\t23\t", "\t\u7269\u54c1\t", "\t\u56de\u590d\u771f\u6c14", "\t\t",
            "\t\t", "\t\t", "\tH\u1ed3i ph\u1ee5c Full MP\t\t\t\t\t\t", "\t\t", "\t9999\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t2000\t", "\t50\t"},
            {"\t10\t", "\t\u7384\u94c1\u77ff\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t",
            "\t\t", "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t50\u5fc3\u6cd5\t", "\t80\t"},
            {"\t11\t", "\t\u7cbe\u91d1\u77ff\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t",
            "\t\t", "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t100\u5fc3\u6cd5\t", "\t120\t"},
            {"\t12\t", "\t\u8679\u77f3\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t", "\t\t",
            "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t300\u5fc3\u6cd5\t", "\t160\t"},
            {"\t13\t", "\t\u4e94\u8272\u7389\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t",
            "\t\t", "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t500\u5fc3\u6cd5\t", "\t200\t"},
            {"\t14\t", "\t\u9f99\u6cc9\u6c34\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t",
            "\t\t", "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t1000\u5fc3\u6cd5\t", "\t240\t"},
            {"\t15\t", "\t\u94f6\u8000\u77f3\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t",
            "\t\t", "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t1500\u5fc3\u6cd5\t", "\t280\t"},
            {"\t16\t", "\t\u51f0\u77f3\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t", "\t\t",
            "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t2000\u5fc3\u6cd5\t", "\t320\t"},
            {"\t17\t", "\t\u51e4\u77f3\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t", "\t\t",
            "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t3000\u5fc3\u6cd5\t", "\t800\t"},
            {"\t18\t", "\t\u4ea2\u9f99\u77f3\t", "\t25\t", "\t\u7269\u54c1\t", "\t\u7d20\u6750\t", "\t1\t", "\t\t",
            "\t\t", "\tV\u1eadt li\u1ec7u d\u00f9ng \u0111\u1ec3 c\u01b0\u1eddng h\u00f3a\t\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t6000\u5fc3\u6cd5\t",
            "\t20000\t"},
            {"\t19\t", "\t\u795e\u79d8\u5b9d\u7bb1", "\t24\t", "\t\u7269\u54c1\t", "\t\u7279\u6b8a\u6548\u679c", "\t\t",
            "\t\t", "\t\t",
            "\tTh\u1ea7n b\u00ed b\u1ea3o r\u01b0\u01a1ng, c\u1ea7n d\u00f9ng ch\u00eca kh\u00f3a \u0111\u1ec3 m\u1edf\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t20",
            "\t5\t"},
            {"\t20\t", "\t\u84dd\u725b\u996e\u6599", "\t25\t", "\t\u7269\u54c1\t", "\t\u589e\u52a0\u80fd\u529b",
            "\t1\t", "\t\t", "\t\t", "\tS\u1ee9c m\u1ea1nh +5 v\u0129nh vi\u1ec5n\t\t\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t5\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t1000\u5fc3\u6cd5", "\t2000\t"},
            {"\t21\t", "\t\u5fb7\u805a\u5168\u9e2d", "\t17\t", "\t\u7269\u54c1\t", "\t\u589e\u52a0\u80fd\u529b",
            "\t1\t", "\t\t", "\t\t", "\tTh\u1ec3 l\u1ef1c +5 v\u0129nh vi\u1ec5n\t\t\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t5\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t1000\u5fc3\u6cd5", "\t2000\t"},
            {"\t22\t", "\t\u7334\u4e0d\u7406\u5305", "\t15\t", "\t\u7269\u54c1\t", "\t\u589e\u52a0\u80fd\u529b",
            "\t1\t", "\t\t", "\t\t", "\tTh\u00e2n ph\u00e1p +5 v\u0129nh vi\u1ec5n\t\t\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t5\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t1000\u5fc3\u6cd5", "\t2000\t"},
            {"\t23\t", "\t\u519c\u5987\u5c71\u6cc9", "\t25\t", "\t\u7269\u54c1\t", "\t\u589e\u52a0\u80fd\u529b",
            "\t1\t", "\t\t", "\t\t", "\tN\u1ed9i l\u1ef1c +5 v\u0129nh vi\u1ec5n\t\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t5\t", "\t\t", "\t\t", "\t\t", "\t1000\u5fc3\u6cd5", "\t2000\t"},
            {"\t24\t", "\t\u5341\u5168\u8865\u4e39", "\t19\t", "\t\u7269\u54c1\t", "\t\u589e\u52a0\u80fd\u529b",
            "\t1\t", "\t\t", "\t\t",
            "\tS\u1ee9c m\u1ea1nh, th\u1ec3 l\u1ef1c, th\u00e2n ph\u00e1p, n\u1ed9i l\u1ef1c +3 v\u0129nh vi\u1ec5n\t\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t3\t", "\t3\t", "\t3\t", "\t3\t", "\t\t", "\t\t", "\t\t",
            "\t2000\u5fc3\u6cd5", "\t4000\t"},
            {"\t25\t", "\t\u5543\u7684\u9e21\t", "\t17\t", "\t\u7269\u54c1\t", "\t\u7279\u6b8a\u6548\u679c", "\t1\t",
            "\t\t", "\t\t", "\tS\u1eed d\u1ee5ng s\u1ebd t\u0103ng th\u00eam 1 c\u1ea5p\t\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t2000\u5fc3\u6cd5", "\t4000\t"},
            {"\t26\t", "\t\u5b9d\u7bb1\u94a5\u5319", "\t26\t", "\t\u7269\u54c1\t", "\t\u7279\u6b8a\u6548\u679c",
            "\t1\t", "\t\t", "\t\t",
            "\tCh\u00eca kh\u00f3a d\u00f9ng \u0111\u1ec3 m\u1edf b\u1ea3o r\u01b0\u01a1ng\t\t\t\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t500\u5fc3\u6cd5\t",
            "\t1000\t"},
            {"\t27\t", "\t\u9554\u94c1\u5251\t", "\tW_00.png", "\t\u88c5\u5907\t", "\t\t", "\t10\t", "\t\u6b66\u5668\t",
            "\t0\t", "\tC\u00f4ng k\u00edch +50", "\t\t", "\t\t", "\t50\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t"},
            {"\t28\t", "\t\u7384\u94c1\u5251\t", "\tW_00.png", "\t\u88c5\u5907\t", "\t\t", "\t15\t", "\t\u6b66\u5668\t",
            "\t1\t", "\tC\u00f4ng k\u00edch +150", "\t\t", "\t\t", "\t150\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\u9554\u94c1\u5251\t", "\t\u7384\u94c1\u77ff\t", "\t100\u4e24\t", "\t\t", "\t\t"},
            {"\t29\t", "\t\u7cbe\u91d1\u5251\t", "\tW_01.png", "\t\u88c5\u5907\t", "\t\t", "\t20\t", "\t\u6b66\u5668\t",
            "\t1\t", "\tC\u00f4ng k\u00edch +300", "\t\t", "\t\t", "\t300\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\u7384\u94c1\u5251\t", "\t\u7cbe\u91d1\u77ff\t", "\t500\u4e24\t", "\t\t", "\t\t"},
            {"\t30\t", "\t\u9752\u8679\u5251\t", "\tW_01.png", "\t\u88c5\u5907\t", "\t\t", "\t25\t", "\t\u6b66\u5668\t",
            "\t1\t", "\tC\u00f4ng k\u00edch +500", "\t\t", "\t\t", "\t500\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\u7cbe\u91d1\u5251\t", "\t \u8679\u77f3\t", "\t1000\u4e24\t", "\t\t", "\t\t"},
            {"\t31\t", "\t\u5de8\u9619\u5251\t", "\tW_02.png", "\t\u88c5\u5907\t", "\t\t", "\t30\t", "\t\u6b66\u5668\t",
            "\t1\t", "\tC\u00f4ng k\u00edch +700, s\u1ee9c m\u1ea1nh +5", "\t\t", "\t\t", "\t700\t", "\t\t", "\t\t",
            "\t5\t", "\t\t", "\t\t", "\t\t", "\t\u9752\u8679\u5251\t", "\t\u4e94\u8272\u7389\t", "\t3000\u4e24\t",
            "\t\t", "\t\t"},
            {"\t32\t", "\t\u9f99\u6cc9\u5251\t", "\tW_02.png", "\t\u88c5\u5907\t", "\t\t", "\t35\t", "\t\u6b66\u5668\t",
            "\t1\t", "\tC\u00f4ng k\u00edch +900, s\u1ee9c m\u1ea1nh +5, th\u00e2n ph\u00e1p +5\t\t\t", "\t\t", "\t\t",
            "\t900\t", "\t\t", "\t\t", "\t5\t", "\t\t", "\t5\t", "\t\t", "\t\u5de8\u9619\u5251\t",
            "\t\u9f99\u6cc9\u6c34\t", "\t5000\u4e24\t", "\t\t", "\t\t"},
            {"\t33\t", "\t\u592a\u963f\u5251\t", "\tW_03.png", "\t\u88c5\u5907\t", "\t\t", "\t40\t", "\t\u6b66\u5668\t",
            "\t1\t", "\tC\u00f4ng k\u00edch +1100, s\u1ee9c m\u1ea1nh +10, th\u1ec3 l\u1ef1c +10", "\t\t", "\t\t",
            "\t1100\t", "\t\t", "\t\t", "\t10\t", "\t10\t", "\t\t", "\t\t", "\t\u9f99\u6cc9\u5251\t",
            "\t\u94f6\u8000\u77f3\t", "\t8000\u4e24\t", "\t\t", "\t\t"},
            {"\t34\t", "\t\u83ab\u90aa\u5251\t", "\tW_03.png", "\t\u88c5\u5907\t", "\t\t", "\t45\t", "\t\u6b66\u5668\t",
            "\t1\t",
            "\tC\u00f4ng k\u00edch +1400, s\u1ee9c m\u1ea1nh +10, n\u1ed9i l\u1ef1c +15, th\u00e2n ph\u00e1p +5",
            "\t\t", "\t\t", "\t1400\t", "\t\t", "\t\t", "\t10\t", "\t\t", "\t5\t", "\t15\t", "\t\u592a\u963f\u5251\t",
            "\t\u51f0\u77f3\t", "\t15000\u4e24\t", "\t\t", "\t\t"},
            {"\t35\t", "\t\u5e72\u5c06\u5251\t", "\tW_04.png", "\t\u88c5\u5907\t", "\t\t", "\t50\t", "\t\u6b66\u5668\t",
            "\t1\t",
            "\tC\u00f4ng k\u00edch +1700, s\u1ee9c m\u1ea1nh +15, th\u1ec3 l\u1ef1c +5, th\u00e2n ph\u00e1p +5, n\u1ed9i l\u1ef1c +5",
            "\t\t", "\t\t", "\t1700\t", "\t\t", "\t\t", "\t15\t", "\t5\t", "\t5\t", "\t5\t", "\t\u83ab\u90aa\u5251\t",
            "\t\u51e4\u77f3\t", "\t25000\u4e24\t", "\t\t", "\t\t"},
            {"\t36\t", "\t\u4ea2\u9f99\u5251\t", "\tW_04.png", "\t\u88c5\u5907\t", "\t\t", "\t60\t", "\t\u6b66\u5668\t",
            "\t1\t",
            "\tC\u00f4ng k\u00edch +4000, s\u1ee9c m\u1ea1nh +20, th\u1ec3 l\u1ef1c +10, th\u00e2n ph\u00e1p +10, n\u1ed9i l\u1ef1c +10",
            "\t\t", "\t\t", "\t4000\t", "\t\t", "\t\t", "\t20\t", "\t10\t", "\t10\t", "\t10\t",
            "\t\u5e72\u5c06\u5251\t", "\t\u4ea2\u9f99\u77f3\t", "\t50000\u4e24\t", "\t\t", "\t\t"},
            {"\t37\t", "\t\u5e03\u888d\t", "\tW_05.png", "\t\u88c5\u5907\t", "\t\t", "\t10\t", "\t\u9632\u5177\t",
            "\t0\t", "\tPh\u00f2ng ng\u1ef1 +30", "\t\t", "\t\t", "\t\t", "\t30\t", "\t0\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t"},
            {"\t38\t", "\t\u8f6f\u7532\t", "\tW_05.png", "\t\u88c5\u5907\t", "\t\t", "\t15\t", "\t\u9632\u5177\t",
            "\t1\t", "\tPh\u00f2ng ng\u1ef1 +75, n\u00e9 tr\u00e1nh -5%", "\t\t", "\t\t", "\t\t", "\t75\t", "\t-5\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\u5e03\u888d\t", "\t\u7384\u94c1\u77ff\t", "\t100\u4e24\t", "\t\t",
            "\t\t"},
            {"\t39\t", "\t\u9501\u5b50\u7532\t", "\tW_06.png", "\t\u88c5\u5907\t", "\t\t", "\t20\t", "\t\u9632\u5177\t",
            "\t1\t", "\tPh\u00f2ng ng\u1ef1 +150, n\u00e9 tr\u00e1nh -10%", "\t\t", "\t\t", "\t\t", "\t150\t",
            "\t-10\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\u8f6f\u7532\t", "\t\u7cbe\u91d1\u77ff\t", "\t300\u4e24\t",
            "\t\t", "\t\t"},
            {"\t40\t", "\t\u91d1\u73af\u7532\t", "\tW_06.png", "\t\u88c5\u5907\t", "\t\t", "\t25\t", "\t\u9632\u5177\t",
            "\t1\t", "\tPh\u00f2ng ng\u1ef1 +280, n\u00e9 tr\u00e1nh -16%", "\t\t", "\t\t", "\t\t", "\t280\t",
            "\t-16\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\u9501\u5b50\u7532\t", "\t\u8679\u77f3\t", "\t700\u4e24\t",
            "\t\t", "\t\t"},
            {"\t41\t", "\t\u517d\u738b\u7532\t", "\tW_07.png", "\t\u88c5\u5907\t", "\t\t", "\t30\t", "\t\u9632\u5177\t",
            "\t1\t", "\tPh\u00f2ng ng\u1ef1 +420, n\u00e9 tr\u00e1nh -23%, th\u1ec3 l\u1ef1c +5", "\t\t", "\t\t",
            "\t\t", "\t420\t", "\t-23\t", "\t\t", "\t5\t", "\t\t", "\t\t", "\t\u91d1\u73af\u7532\t",
            "\t\u4e94\u8272\u7389\t", "\t1500\u4e24\t", "\t\t", "\t\t"},
            {"\t42\t", "\t\u7409\u7483\u7532\t", "\tW_07.png", "\t\u88c5\u5907\t", "\t\t", "\t35\t", "\t\u9632\u5177\t",
            "\t1\t",
            "\tPh\u00f2ng ng\u1ef1 +570, n\u00e9 tr\u00e1nh -31%, s\u1ee9c m\u1ea1nh +5, th\u1ec3 l\u1ef1c +10", "\t\t",
            "\t\t", "\t\t", "\t570\t", "\t-31\t", "\t5\t", "\t10\t", "\t\t", "\t\t", "\t\u517d\u738b\u7532\t",
            "\t\u9f99\u6cc9\u6c34\t", "\t5000\u4e24\t", "\t\t", "\t\t"},
            {"\t43\t", "\t\u7d2b\u91d1\u7532\t", "\tW_08.png", "\t\u88c5\u5907\t", "\t\t", "\t40\t", "\t\u9632\u5177\t",
            "\t1\t",
            "\tPh\u00f2ng ng\u1ef1 +760, n\u00e9 tr\u00e1nh -40%, s\u1ee9c m\u1ea1nh +5, th\u1ec3 l\u1ef1c +15, n\u1ed9i l\u1ef1c +5\t\t",
            "\t\t", "\t\t", "\t\t", "\t760\t", "\t-40\t", "\t5\t", "\t15\t", "\t\t", "\t5\t", "\t\u7409\u7483\u7532\t",
            "\t\u94f6\u8000\u77f3\t", "\t8000\u4e24\t", "\t\t", "\t\t"},
            {"\t44\t", "\t\u708e\u5e1d\u7532\t", "\tW_09.png", "\t\u88c5\u5907\t", "\t\t", "\t50\t", "\t\u9632\u5177\t",
            "\t1\t",
            "\tPh\u00f2ng ng\u1ef1 +1000, n\u00e9 tr\u00e1nh -50%, s\u1ee9c m\u1ea1nh +10, th\u1ec3 l\u1ef1c +20, n\u1ed9i l\u1ef1c +10",
            "\t\t", "\t\t", "\t\t", "\t1000\t", "\t-50\t", "\t10\t", "\t\t", "\t\t", "\t10\t", "\t\u7d2b\u91d1\u7532\t",
            "\t\u51e4\u77f3\t", "\t15000\u4e24\t", "\t\t", "\t\t"},
            {"\t45\t", "\t\u5e03\u9774\t", "\tW_10.png", "\t\u88c5\u5907\t", "\t\t", "\t10\t", "\t\u957f\u9774\t",
            "\t0\t",
            "\tN\u00e9 tr\u00e1nh +2%, s\u1ee9c m\u1ea1nh +1, th\u1ec3 l\u1ef1c +1, th\u00e2n ph\u00e1p +1, n\u1ed9i l\u1ef1c +1",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t2\t", "\t1\t", "\t1\t", "\t1\t", "\t1\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t"},
            {"\t46\t", "\t\u9526\u9774\t", "\tW_10.png", "\t\u88c5\u5907\t", "\t\t", "\t15\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +4%, s\u1ee9c m\u1ea1nh +2, th\u1ec3 l\u1ef1c +2, th\u00e2n ph\u00e1p +2, n\u1ed9i l\u1ef1c +2",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t4\t", "\t2\t", "\t2\t", "\t2\t", "\t2\t", "\t\u5e03\u9774\t",
            "\t\u7384\u94c1\u77ff\t", "\t100\u4e24\t", "\t\t", "\t\t"},
            {"\t47\t", "\t\u5343\u91cc\u9774\t", "\tW_11.png", "\t\u88c5\u5907\t", "\t\t", "\t20\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +6%, s\u1ee9c m\u1ea1nh +3, th\u1ec3 l\u1ef1c +3, th\u00e2n ph\u00e1p +3, n\u1ed9i l\u1ef1c +3",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t6\t", "\t3\t", "\t3\t", "\t3\t", "\t3\t", "\t\u9526\u9774\t",
            "\t\u7cbe\u91d1\u77ff\t", "\t300\u4e24\t", "\t\t", "\t\t"},
            {"\t48\t", "\t\u8ffd\u98ce\u9774\t", "\tW_11.png", "\t\u88c5\u5907\t", "\t\t", "\t25\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +10%, s\u1ee9c m\u1ea1nh +5, th\u1ec3 l\u1ef1c +5, th\u00e2n ph\u00e1p +5, n\u1ed9i l\u1ef1c +5",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t10\t", "\t5\t", "\t5\t", "\t5\t", "\t5\t", "\t\u5343\u91cc\u9774\t",
            "\t \u8679\u77f3\t", "\t700\u4e24\t", "\t\t", "\t\t"},
            {"\t49\t", "\t\u8e0f\u6d6a\u9774\t", "\tW_12.png", "\t\u88c5\u5907\t", "\t\t", "\t30\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +14%, s\u1ee9c m\u1ea1nh +8, th\u1ec3 l\u1ef1c +8, th\u00e2n ph\u00e1p +8, n\u1ed9i l\u1ef1c +8",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t14\t", "\t8\t", "\t8\t", "\t8\t", "\t8\t", "\t\u8ffd\u98ce\u9774\t",
            "\t\u4e94\u8272\u7389\t", "\t1500\u4e24\t", "\t\t", "\t\t"},
            {"\t50\t", "\t\u7ffb\u4e91\u9774\t", "\tW_12.png", "\t\u88c5\u5907\t", "\t\t", "\t35\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +18%, s\u1ee9c m\u1ea1nh +12, th\u1ec3 l\u1ef1c +12, th\u00e2n ph\u00e1p +12, n\u1ed9i l\u1ef1c +12",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t18\t", "\t12\t", "\t12\t", "\t12\t", "\t12\t", "\t\u8e0f\u6d6a\u9774\t",
            "\t\u9f99\u6cc9\u6c34\t", "\t5000\u4e24\t", "\t\t", "\t\t"},
            {"\t51\t", "\t\u795e\u884c\u9774\t", "\tW_13.png", "\t\u88c5\u5907\t", "\t\t", "\t40\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +23%, s\u1ee9c m\u1ea1nh +18, th\u1ec3 l\u1ef1c +18, th\u00e2n ph\u00e1p +18, n\u1ed9i l\u1ef1c +18",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t23\t", "\t18\t", "\t18\t", "\t18\t", "\t18\t", "\t\u7ffb\u4e91\u9774\t",
            "\t\u94f6\u8000\u77f3\t", "\t8000\u4e24\t", "\t\t", "\t\t"},
            {"\t52\t", "\t\u9b54\u795e\u9774\t", "\tW_14.png", "\t\u88c5\u5907\t", "\t\t", "\t50\t", "\t\u957f\u9774\t",
            "\t1\t",
            "\tN\u00e9 tr\u00e1nh +30%, s\u1ee9c m\u1ea1nh +25, th\u1ec3 l\u1ef1c +25, th\u00e2n ph\u00e1p +25, n\u1ed9i l\u1ef1c +25",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t30\t", "\t25\t", "\t25\t", "\t25\t", "\t25\t", "\t\u795e\u884c\u9774\t",
            "\t\u51f0\u77f3\t", "\t15000\u4e24\t", "\t\t", "\t\t"},
            {"\t53\t", "\t\u7ecf\u9a8c\t", "\t27\t", "\t\u7279\u6b8a\u7269\u54c1", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\u7ecf\u9a8c\u6c34\u6676\t\t\t\t\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t"},
            {"\t54\t", "\t\u5fc3\u6cd5\t", "\t29\t", "\t\u7279\u6b8a\u7269\u54c1", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\u5fc3\u6cd5\u79d8\u7c4d\t\t\t\t\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t"},
            {"\t55\t", "\t\u91d1\u94b1\t", "\t28\t", "\t\u7279\u6b8a\u7269\u54c1", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\u91d1\u94b1\u91d1\u5e01\t\t\t\t\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t",
            "\t\t", "\t\t", "\t\t", "\t\t", "\t\t", "\t\t"}};
    
    // Weighted pools for random drops: the weights choose a pool, then an entry is picked uniformly
    private static int[] dropWeights = {42, 32, 21, 5};
    /**
     * Pool i pairs with dropWeights[i]. Pool 0 holds money amounts, which the name constructor
     * maps to the money row; the other pools hold names that are matched against column 1. An
     * entry that neither matches a name nor carries a marker would yield an item with only default
     * fields.
     */
    private static String[][] dropPools = {{"50\u4e24", "100\u4e24", "200\u4e24", "500\u4e24", "1000\u4e24", "2000\u4e24",
            "4000\u4e24", "8000\u4e24", "12000\u4e24", "16000\u4e24"},
            {"\u8089\u5305", "\u9e21\u817f", "\u70e7\u9e21", "\u4e5d\u8f6c\u91d1\u4e39", "\u7476\u6c60\u87e0\u6843",
            "\u7c73\u9152", "\u7334\u513f\u9152", "\u767e\u82b1\u917f", "\u7389\u8702\u6d46",
            "\u5343\u5e74\u7075\u829d"},
            {"\u84dd\u725b\u996e\u6599", "\u5fb7\u805a\u5168\u9e2d", "\u7334\u4e0d\u7406\u5305",
            "\u519c\u5987\u5c71\u6cc9", "\u5341\u5168\u8865\u4e39", "\u5543\u7684\u9e21"},
            {"\u7384\u94c1\u77ff", "\u7cbe\u91d1\u77ff", "\u8679\u77f3", "\u4e94\u8272\u7389", "\u9f99\u6cc9\u6c34",
            "\u94f6\u8000\u77f3", "\u51f0\u77f3", "\u51e4\u77f3", "\u4ea2\u9f99\u77f3"}};


       
    /**
     * Returns column 4 of the template row with its tabs removed. Equipment rows and the last
     * three rows hold only tabs in that cell, so for them the result is the empty string.
     */
    public final String getTypeName() {
        return Item.stripTabs(Item.itemTable[this.templateIndex][4]);
    }
    
    /**
     * Columns 18 to 20 of an item's own row describe how that item is made: the previous tier, the
     * material and the cost. For row 28, column 18 names row 27's item, so this returns that name,
     * the material and the cost cell joined by "+". Tabs are removed, but any space inside a cell
     * is kept.
     */
    public final String getUpgradeRecipe(){
    	if(this.flag != 0) {
    		return Item.stripTabs(Item.itemTable[this.templateIndex][18]) + "+" +
    				Item.stripTabs(Item.itemTable[this.templateIndex][19]) + "+" +
    				Item.stripTabs(Item.itemTable[this.templateIndex][20]);
    	}else {
    		// Fixed text returned when flag is 0. findUpgradeRecipe returns the same text when no
    		// row matches.
    		return "\u65e0\u9700\u5f3a\u5316";
    	}
    	
    }
    
    /**
     * Unlike getUpgradeRecipe, this looks forward: it returns the recipe of the first row whose
     * column 18 equals item.name, which is the row the item becomes. For the row-27 sword it finds
     * row 28 and returns row 27's name plus that row's material and cost.
     */
    public static String findUpgradeRecipe(Item item){
    	// Linear scan over every row, comparing exactly after tab removal. Rows with no base name
    	// give an empty string, which can match only an empty item.name. A null name never
    	// matches, because equals with a null argument returns false.
    	for(int index = 0;index<Item.itemTable.length;index++){
    		String baseName = Item.stripTabs(Item.itemTable[index][18]);
			String stoneName = Item.stripTabs(Item.itemTable[index][19]);
			int stonePrice = Item.parseNumber(Item.itemTable[index][20]);
    		if(baseName.equals(item.name)){
    			return Item.stripTabs(Item.itemTable[index][18]) + "+" + Item.stripTabs(Item.itemTable[index][19])+ "+" + Item.stripTabs(Item.itemTable[index][20]);
    		}
    	}
    	// Reached for the last item of a chain, for consumables, and for names that appear in no
    	// column 18.
    	return "\u65e0\u9700\u5f3a\u5316";
    }
    
    /**
     * Uses the same forward search but returns only the next tier's material. The name is trimmed
     * because some material cells have a space after the tab (rows 30 and 48), and stripTabs keeps
     * that space.
     */
    public static String findUpgradeMaterial(Item item) {
    	for(int index = 0;index<Item.itemTable.length;index++){
    		String baseName = Item.stripTabs(Item.itemTable[index][18]);
			String stoneName = Item.stripTabs(Item.itemTable[index][19]).trim();
			int stonePrice = Item.parseNumber(Item.itemTable[index][20]);
    		if(baseName.equals(item.name)){
    			return stoneName;
    		}
    	}
    	// Returns null, not the fixed text, when no later tier exists, so callers must check the
    	// result before using it as a name.
    	return null;
	}
    
    /**
     * Returns a new Item loaded from the next tier's row index, so its amount fields are 0. It is
     * null when the item ends a chain or its name is not in column 18, which holds only equipment
     * names.
     */
    public static Item findUpgradedItem(Item item){
    	for(int index = 0;index<Item.itemTable.length;index++){
    		String baseName = Item.stripTabs(Item.itemTable[index][18]);
			String stoneName = Item.stripTabs(Item.itemTable[index][19]);
			int stonePrice = Item.parseNumber(Item.itemTable[index][20]);
    		if(baseName.equals(item.name)){
    			return new Item(index);
    		}
    	}
    	return null;
    }
    
    /**
     * Returns the digits of the next tier's column 20. For example, row 29 has "500" plus a unit
     * and names row 28's item in column 18, so passing row 28's item gives 500. The -1 for "no
     * next tier" cannot be confused with a cost, because every cost in the table is positive.
     */
    public static int findUpgradeCost(Item item){
    	for(int index = 0;index<Item.itemTable.length;index++){
    		String baseName = Item.stripTabs(Item.itemTable[index][18]);
			String stoneName = Item.stripTabs(Item.itemTable[index][19]);
			int stonePrice = Item.parseNumber(Item.itemTable[index][20]);
    		if(baseName.equals(item.name)){
    			return stonePrice;
    		}
    	}
    	return -1;
    }

    // 0: can upgrade, 1: not enough money, 2: material missing, -1: item cannot be upgraded
    public static int checkUpgrade(Item item){
    	// Uses the same forward lookup as the other finders and tests the material before the
    	// money, so an item that lacks both gets 2.
    	for(int index = 0;index<Item.itemTable.length;index++){
    		String baseName = Item.stripTabs(Item.itemTable[index][18]);
			// Trimmed so that a cell with a space after the tab compares equal to the plain
			// material name held in GameConfig.pool.
			String stoneName = Item.stripTabs(Item.itemTable[index][19]).trim();
			int stonePrice = Item.parseNumber(Item.itemTable[index][20]);
    		if(baseName.equals(item.name)){
    			if(GameConfig.pool.contains(stoneName)){
    				// Money equal to the cost is enough: with a cost of 500, money of 500 returns
    				// 0 and money of 499 returns 1. This method only checks and deducts nothing.
    				if(Hero.money >= stonePrice){
    					return 0;
    				}
    				return 1;
    			}
    			return 2;
    		}
    	}
    	return -1;
    }
    
    /**
     * Reads column 2 of row i directly without building an Item, so equipment icons come out as
     * the digits of the file name. An index outside 0 to 55 throws ArrayIndexOutOfBoundsException.
     */
    public static int getIconId(int i) {
    	return Item.parseNumber(itemTable[i][2]);
	}  

    
    // Keeps only the digits and minus signs of s; 0 when nothing parses
    private static int parseNumber(String s)
    {
        // Digits and minus signs are collected from anywhere in the string, so "\t-23\t" gives
        // -23, "\t1000" plus a unit gives 1000, and "W_14.png" gives 14.
        char ac[] = s.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < ac.length; i++)
            if(ac[i] == '-' || ac[i] >= '0' && ac[i] <= '9')
                buffer.append(ac[i]);
        int value;
		try {
			// Integer.valueOf throws NumberFormatException for an empty buffer (a cell of only
			// tabs), for a minus that is not in front as in "5-3", and for digits beyond int
			// range. The catch turns each of these into 0.
			value = Integer.valueOf(buffer.toString());
		} catch (NumberFormatException e) {
			value = 0;
		}
        return value;
    }

    /**
     * Removes every tab, including tabs between other characters, while spaces stay. A cell of
     * only tabs becomes the empty string, which load then parses as 0 or compares as text.
     */
    private static String stripTabs(String s)
    {
        char ac[] = s.toCharArray();
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < ac.length; i++)
            if(ac[i] != '\t')
                buffer.append(ac[i]);

        return buffer.toString();
    }

    // Creates an item by name; amounts of money, spirit or exp map to their template
    public Item(String itemName) {
        // Check if it's money, spirit, or exp
        if(itemName.indexOf("\u4e24") != -1) {
            // The amount is parsed from the whole name before the name is replaced, so "2000" plus
            // the money marker sets goldAmount to 2000 and then looks up the money row. Markers
            // are tested in order and only the first match applies.
            this.goldAmount = parseNumber(itemName);
            itemName = "\u91d1\u94b1";
        } else if(itemName.indexOf("\u5fc3\u6cd5") != -1) {
            // Spirit works the same way: the digits come from the full name, and then the name
            // becomes the spirit row's name.
            this.spiritAmount = parseNumber(itemName);
            itemName = "\u5fc3\u6cd5";
        } else if(itemName.indexOf("\u7ecf\u9a8c") != -1) {
            // None of the drop pool entries carries this marker, so randomDrop never reaches this
            // branch.
            this.expAmount = parseNumber(itemName);
            itemName = "\u7ecf\u9a8c";
        }
        
        // Find item by name in table
        for(int i = 0; i < itemTable.length; i++) {
            // The first row whose tab-free name equals itemName is loaded and the scan ends. With
            // no match, load never runs: name and description stay null, the numbers stay 0 and
            // templateIndex stays 0, except for an amount parsed above.
            if(stripTabs(itemTable[i][1]).equals(itemName)) {
                load(i);
                return;
            }
        }
    }
    
    // Creates an item from its template index
    public Item(int templateIdx) {
        // An index outside the table throws ArrayIndexOutOfBoundsException from load. The three
        // amount fields stay 0 on this path.
        load(templateIdx);
    }
    
    /**
     * Copies one row into the fields. Column 1 is the name and 2 the icon; 3 is the category; 4
     * and 5 are the consumable type and flag; 5 to 7 are the equipment level, type and flag; 8 is
     * the description; 9 to 17 are the stats; 18 to 20 the recipe; 21 and 22 the prices.
     */
    private void load(int idx) {
        this.templateIndex = idx;
        this.name = stripTabs(itemTable[idx][1]);
        this.iconId = parseNumber(itemTable[idx][2]);
        
        String categoryStr = stripTabs(itemTable[idx][3]);
        // Any category string other than the first two becomes 2. That skips both branches below,
        // so subtype, flag and level keep their initial 0.
        this.category = categoryStr.equals("\u7269\u54c1") ? 0 : 
                       categoryStr.equals("\u88c5\u5907") ? 1 : 2;
        
        if(this.category == 0) {
            // Item category
            String typeStr = stripTabs(itemTable[idx][4]);
            this.subtype = typeStr.equals("\u56de\u590d\u751f\u547d") ? 0 : 
                          typeStr.equals("\u56de\u590d\u771f\u6c14") ? 1 : 
                          typeStr.equals("\u7d20\u6750") ? 2 : 
                          typeStr.equals("\u7279\u6b8a\u6548\u679c") ? 3 : 
                          typeStr.equals("\u589e\u52a0\u80fd\u529b") ? 4 : -1;
            // For consumables column 5 is a flag, while equipment rows reuse column 5 for their
            // level.
            this.flag = parseNumber(itemTable[idx][5]);
            
        } else if(this.category == 1) {
            // Equipment category  
            String typeStr = stripTabs(itemTable[idx][6]);
            this.subtype = typeStr.equals("\u6b66\u5668") ? 0 :
                          typeStr.equals("\u9632\u5177") ? 1 :
                          typeStr.equals("\u957f\u9774") ? 2 : -1;
            this.flag = parseNumber(itemTable[idx][7]);
            // For example, 10 for the first sword and 60 for the last one.
            this.level = parseNumber(itemTable[idx][5]);
            if (flag == 1) {
            	String stoneStr = stripTabs(itemTable[idx][18]) + "+" + stripTabs(itemTable[idx][19]) + "+" + stripTabs(itemTable[idx][20]);
            }
        }
        
        // Load stats
        this.description = stripTabs(itemTable[idx][8]);
        // Empty stat cells parse to 0 and signed cells keep their sign, so the second armor row
        // gets a dodge of -5. Stats are loaded for every category.
        this.hp = parseNumber(itemTable[idx][9]);
        this.mp = parseNumber(itemTable[idx][10]);
        this.attack = parseNumber(itemTable[idx][11]);
        this.defense = parseNumber(itemTable[idx][12]);
        this.dodge = parseNumber(itemTable[idx][13]);
        this.strength = parseNumber(itemTable[idx][14]);
        this.physique = parseNumber(itemTable[idx][15]);
        this.agility = parseNumber(itemTable[idx][16]);
        this.innerForce = parseNumber(itemTable[idx][17]);
        // The spirit price cells end in the same suffix that the name constructor treats as the
        // spirit marker; parseNumber drops it, so "\t50" plus the suffix gives 50. Equipment and
        // the last three rows leave both prices at 0.
        this.spiritPrice = parseNumber(itemTable[idx][21]);
        this.goldPrice = parseNumber(itemTable[idx][22]);
    }
    

	/**
	 * Subtracts each weight from the roll until the result goes negative, and the index reached
	 * picks the pool. Roll 50: 50-42=8 is still non-negative, then 8-32=-24 stops at pool 1. Roll
	 * 99 goes through 57, 25 and 4 to -1 and stops at pool 3.
	 */
	public static Item randomDrop() {
		// The weights sum to 100, so a roll from 0 to 99 gives the pools 42, 32, 21 and 5 chances
		// in 100. The loop stops inside the pools only when the roll is below 100; a roll of 100
		// or more would leave i at 4, past the last pool.
		int rand = RandomUtil.nextInt(100);
        int i = 0;
        for(; i < dropWeights.length; i++) {
            if((rand -= dropWeights[i]) >= 0) {
                continue;
            } else break;
        }
        Item tempItem = null;
        // A second roll over the chosen pool's length picks the entry. The stripTabs call changes
        // nothing here, since pool entries hold no tabs.
        String dropName = stripTabs(dropPools[i][RandomUtil.nextInt(dropPools[i].length)]);
        tempItem = new Item(dropName);
        return tempItem;
	}
	 
	public final String toString(){
		// Debug text in which the description is followed directly by hp with no separator. Then
		// come the icon and the remaining stats, with dodge last rather than in field order.
		return this.name + ":" + this.description + this.hp + " icon=" + this.iconId + " " + this.mp + " " + this.attack + " " + this.defense + " " + this.strength + " " + this.physique + " " + this.agility + " " + this.innerForce + " " + this.dodge;
	}

}
