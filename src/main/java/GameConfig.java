/**
 * Holds the game's tuning numbers and display text as public static fields that other classes read
 * directly, and most of them are not final. screenWidth and screenHeight size the shared back
 * buffer in BufferedSurface and the full-screen areas used by ListMenu and OptionsMenu, so
 * changing them resizes all of these. hitWidths and weaponDamage hold three values each, and
 * scoreThresholds rises through eleven. levelFileNames lists three resource names next to
 * pathSeparator. The string arrays hold one display line per element, with empty strings giving
 * blank lines; controlHelpLines repeats the control section found inside storyTextLines and
 * helpTextLines.
 */
public class GameConfig{
    public static int tickInterval=100,impactJitter=10,introFirstTicks=10,introSecondTicks=10;
	
    public static int retryWait=1000,endingWait=500,scrollEndWait=500; 
    public static int hillTileWidth=101,hillTop=152,backdropTileWidth=176,backdropTop=105,groundTileWidth=176,groundTop=115,cloudTileWidth=109,cloudTop=62;
    public static int towerX=95,towerBaseY=135,launcherX=95,launcherY=160 ,markerY=136,enemyWidth=30;
    public static int bigEnemyWidth=32,hitWindowPad=16;
	public static int screenWidth=176,screenHeight=208;
	public static final int[] hitWidths={10,30,50};
	public static final int[] weaponDamage={35,25,50};
    
	public static final int[] scoreThresholds={2500,6000,9500,13000,16500,20000,24000,29500,33000,37000,42000};
	
	public static String pathSeparator = "/";
	public static String[] levelFileNames={
        "0.txt",
        "1.txt",
	    "2.txt"};
         
    public static String[] storyTextLines={
		"一群大黄蚁来到",
        "了乖乖鼠居住的",
        "森林里，向森林",
        "发动了进攻。乖",
        "乖鼠为了保卫自",
        "己的家园，和大",
        "黄蚁展开了战斗!",
        "乖乖鼠爬上高高",
        "的云梯,然后跳下,",
        "踏在炮台板上把",
        "炸弹头投飞，来",
        "打击敌人。",
        "+++操作方法+++",
        "---向上爬---","数字键2","摇杆上","---向下爬---","数字键8","摇杆下", "---走上跳台---","数字键4","摇杆左","---回到梯子---","数字键6","摇杆右","---察看敌情---","数字键7","---选择装备---","---跳起---","数字键5","OK键","","按[5]键开始游戏"};
     

	public static String[] helpTextLines={
		"","","-====帮助====-","","+++游戏简介+++",
		"一群大黄蚁来到",
        "了乖乖鼠居住的",
        "森林里，它们为",
        "了占据这个美丽",
        "的森林，向森林",
        "发动了进攻。乖",
        "乖鼠和他的朋友",
        "为了保卫自己的",
        "家园，和大黄蚁",
        "展开了战斗！","","+++游戏规则+++",
        "乖乖鼠爬上云梯",
        "然后跳下，踏在",
        "炮台板上把炸弹",
        "头投飞，来打击",
        "敌人。云梯的层",
        "数很多，从越高",
        "层的云梯跳下，",
        "炸弹飞的距离越","远。","","+++操作方法+++","---向上爬---","数字键2","摇杆上","---向下爬---","数字键8","摇杆下",
		 "---走上跳台---","数字键4","摇杆左","---回到梯子---","数字键6","摇杆右","---察看敌情---","数字键7","---选择装备---","---跳起---","数字键5","OK键","",
		"+++内容提供+++","示例游戏工作室","出品","www.studio.example","游戏版本:1.0"};
		

	public static final String[] controlHelpLines={
		"","","+++操作方法+++","---向上爬---","数字键2","摇杆上","---向下爬---","数字键8","摇杆下",
		 "---走上跳台---","数字键4","摇杆左","---回到梯子---","数字键6","摇杆右","---察看敌情---","数字键7","---选择装备---","---跳起---","数字键5","OK键",""};


	public static final String[] creditLines={
        "","","-=游戏制作=-","","=策划=","Taylor","","=程序=","Casey","Morgan","","=美术=","Riley","","=音乐=","Jamie","","=关卡=","taylor","","=移植=","Alex","","2004 DEMO"};
}
