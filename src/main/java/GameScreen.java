/*
 * Runs a full canvas game as one state machine. A thread started by startLoop repaints without
 * pause, and each paint call moves the current state forward: splash screens, menus, help, story
 * and credit text, high scores and play. Each state draws into BufferedSurface's off-screen
 * buffer, which is then copied to the screen. Key events pass through keyPressed and keyReleased
 * into handleKey, which changes the state, sub-state, menu selection or the static fields that the
 * play logic reads. Level data comes from a text map that loadLevelMap parses into per-level
 * arrays ended by -1 entries, and most images come from one packed resource read by loadImageAt.
 * Timing uses frameDelta, the milliseconds between paint calls, which hasIntervalPassed adds up.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Both paint and the key handlers drive this class. The key handlers run under the object's lock,
 * but paint takes no lock, so state and subState can change between two paint calls.
 */
public class GameScreen extends FullCanvas implements Runnable {
   private GameMIDlet midlet;
   /**
    * run keeps looping only while this field still refers to the running thread, so stopLoop ends
    * the loop by clearing it. It is volatile so that the loop thread sees that change.
    */
   public volatile Thread gameThread = null;
   /**
    * Each row lists states that share one background image. setState reloads backgroundImage only
    * when the new state falls in a different row.
    */
   private static final int[][] screenGroups = {{0}, {1}, {3, 12, 7, 8, 6, 4}, {5, 10}};
   private String[] mainMenuItems = {"开  始", "设  置", "排  名", "帮  助", "退  出"};
   /**
    * These are the states that main-menu entries lead to, in menu order. The first entry goes to
    * 14 (story text), which then leads to 4 (loading) and 5 (play).
    */
   private int[] menuCodes = {14, 6, 7, 8, 9};
   private String[] pauseMenuItems = {"继续游戏", "游戏帮助", "声音:打开", "回主菜单"};
   /**
    * Codes for the pause-menu entries. -1 toggles sound in place instead of changing state, 3
    * returns to the main menu, 5 resumes play and 11 shows control help.
    */
   private int[] pauseMenuCodes = {5, 11, -1, 3};
   /**
    * Time of the previous loop pass in run, used to work out frameDelta.
    */
   private long lastFrameTime = 0L;
   /**
    * Milliseconds added up by hasIntervalPassed. Only state 0's first frame and a successful
    * interval check clear it, and setState leaves it alone, so time counted under one state
    * carries into the next wait.
    */
   private long idleTime = 0L;
   /**
    * Milliseconds between the two latest loop passes. Every timed step (intervals, counters,
    * scripted panels, scrolling text) advances by this amount.
    */
   private int frameDelta = 0;
   private static Random random = new Random(System.currentTimeMillis());
   /**
    * setState sets this. States clear it on their first paint to run one-time setup.
    */
   private boolean stateInit = true;
   /**
    * Set by setState and by key handling. Menu-like states redraw only when it is true, which
    * saves repainting unchanged screens.
    */
   private boolean needsRefresh = true;
   /**
    * Set by setSubState. Play sub-states 3, 5, 7 and 8 clear it after their one-time setup.
    * Sub-state 4 leaves it set, and its end-of-game check depends on that.
    */
   private boolean subStateInit = true;
   /**
    * Throttle for the play sub-states. A logic step clears it, and it is set again once
    * hasIntervalPassed(tickInterval) succeeds, so game logic advances at most once per tick while
    * painting runs every pass.
    */
   private boolean inputReady = true;
   /**
    * Set when a game over starts, either when every ammo count reaches 0 or when a standing target
    * reaches the screen. Sub-state 6 consumes it to take one life.
    */
   private boolean pendingGameOver = false;
   private int levelIndex;
   private String emptyText = "";
   /**
    * Band colours per palette. drawScene picks the row from the level counter, capped at the last
    * row, and the shade from skyOffset plus the band number, capped at 6. Row 0 is empty, and the
    * level counter starts at 1.
    */
   private static final int[][] skyColors = {new int[0], {8696806, 6200287, 5014225, 3893699, 2904759, 1718440, 334487}, {6749952, 6745600, 6736896, 6731008, 6723840, 6718720, 6710784}, {16777062, 16771408, 16767553, 16763955, 16759072, 16755474, 16750848}, {16764108, 16167345, 15702939, 15172483, 14575720, 14045521, 13382451}, {16751103, 16087776, 15623884, 15093685, 14562972, 14032259, 13369446}, {6512884, 5918416, 5456050, 4927377, 4332909, 3738957, 3342387}, {6684927, 6684886, 6684845, 6684812, 6684774, 6684723, 6684683}};
   private int skyOffset = 0;
   /**
    * Starting ammo for weapons 0 to 2, one row per level. A -1 in column 0 marks a level that the
    * map did not define, which sub-state 5 treats as the end of the game.
    */
   private int[][] levelStartCounts = new int[10][3];
   private int[] ammoCounts = new int[3];
   /**
    * Per-level value copied into enemyStep when the level loads. -1 means not set by the map.
    */
   private int[] levelSteps = new int[10];
   /**
    * Per-level target rows of {x, y, kind}. loadLevel places each target at (-x, y), and a kind of
    * -1 ends the list.
    */
   private int[][][] levelObstacles = new int[10][50][3];
   /**
    * Per-level shot flags, indexed by shot number from 0. A 1 makes that shot start bannerEffect.
    * Slots the map did not reach stay -1.
    */
   private int[][] levelFlags = new int[10][50];
   /**
    * The weapon picked on the selection screen, 0 to 2, or -1 for the bottom "back" row. It also
    * indexes launchers and ammoCounts once a weapon has been fired.
    */
   private int selectedWeapon = -1;
   public static int enemyStep = 0;
   /**
    * Counts the shots fired this level, starting from -1 so that the first shot reads levelFlags
    * slot 0.
    */
   private int shotIndex = -1;
   /**
    * Per-tick change of distance. It is +14 or -14 while climbing and starts at -2 after a launch,
    * growing by -2 each tick while falling.
    */
   private int climbSpeed = 0;
   /**
    * Horizontal camera offset shared with the sprite classes. The scan in sub-state 3, the
    * projectile carry and retargeting all move it, and drawScene shifts each layer by a fraction
    * of it.
    */
   public static int scrollX = 0;
   /**
    * Climb height from 0 to 560 in steps of 14. The HUD shows distance / 14, so 280 displays as
    * 20.
    */
   public static int distance = 0;
   /**
    * The distance at the moment of firing. The bannerEffect x position is derived from it as
    * -(launchDistance / 14) * 50 / 2.
    */
   public static int launchDistance = 0;
   private ScrollMenu textScreen;
   /**
    * Index into GameConfig.scoreThresholds of the next score that grants an extra life.
    */
   private int extraLifeIndex = 0;
   private boolean extraLivesPending = true;
   /**
    * Top-level screen: 0 and 1 are splashes, 3 is the main menu, 4 is loading, 5 is play, 6 is
    * options, 7 is the high-score table, 8 is help, 9 is exit, 10 is pause, 11 is control help, 12
    * is score entry, 13 is credits and 14 is story.
    */
   private int state = 0;
   /**
    * Play phase inside state 5: 0 reset, 1 load, 2 intro, 3 scan, 4 play, 5 results, 6 life lost,
    * 7 ending, 8 weapon selection.
    */
   private int subState = 0;
   private static String logoPath;
   private static String startPath;
   private static String upPath;
   private static String gameOverPath;
   private static String downPath;
   private static String bombPath;
   private static Image backgroundImage;
   private static Image highScoreSheet;
   private static Image highScoreTitles;
   private static Image okButtonImage;
   private static Image groundImage;
   private static Image hillImage;
   private static Image houseImage;
   private static Image pillarImage;
   private static Image shadowImage;
   private static Image playerImage;
   private static Image endBannerImage;
   private static Image retryImage;
   private static Image scorePanelImage;
   private static Image newRecordImage;
   private static Image enemySprite;
   private static Image bombSprite;
   private static Image launcherImage;
   private static Image[] launcherFrames = new Image[3];
   private static Image hudIcons;
   private static Image cloudTile;
   private static Image resultButtonImage;
   private static Image hudImage;
   public static Image digitsImage;
   private Counter levelCounter;
   private Counter scoreCounter;
   private Counter livesCounter;
   private Counter distanceCounter;
   private Counter ammoCounter0;
   private Counter ammoCounter1;
   private Counter ammoCounter2;
   private Counter resultCounter;
   private FrameAnimator newRecordBanner;
   private FrameAnimator resultButton;
   private FrameAnimator retryButton;
   private FrameAnimator okButton;
   /**
    * Phase of the ending banner animation in sub-state 7, from 0 to 3. It returns to 0 when the
    * ending moves on.
    */
   private int endBannerStep;
   private Actor endBanner;
   /**
    * True until the player first enters sub-state 4 after a level load. That first entry starts
    * the resultButton animation once per level.
    */
   private boolean firstLevelEntry;
   private OptionsMenu options;
   private HighScores highScores;
   private OptionSelector mainMenu;
   private ListMenu pauseMenu;
   private ScriptSprite resultPanel;
   private BlockSprite bannerEffect;
   private Hero[] targets;
   private MonkeySprite player;
   private SlidePanel[] launchers;

   static {
      // The resource paths are built from fragments when the class loads. Any exception here only
      // prints a message, which leaves the remaining paths and the first background image null.
      try {
         logoPath = new StringBuffer().append("/").append("l").append("o").append("g").append("o").append(".ot").append("t").toString();
         startPath = new StringBuffer().append("/").append("s").append("t").append("art").append(".").append("ott").toString();
         upPath = new StringBuffer().append("/").append("u").append("p").append(".").append("ott").toString();
         gameOverPath = new StringBuffer().append("/").append("g").append("ame").append("over.ott").toString();
         downPath = new StringBuffer().append("/").append("dow").append("n").append(".ott").toString();
         bombPath = new StringBuffer().append("/").append("bomb").append(".").append("ott").toString();
         backgroundImage = Image.createImage(new StringBuffer().append("/").append("m").append("onte").append("rn").append("et.").append("pn").append("g").toString());
      } catch (Exception e) {
         System.out.println("Static Create error:    " + e.getMessage());
      }

   }

   /**
    * Loads most images by offset from the packed resource, then builds the menus, counters and
    * sprites that paint uses. It must complete before startLoop, because every state reads these
    * fields.
    */
   public GameScreen(GameMIDlet midlet) {
      this.endBannerStep = 0;
      this.firstLevelEntry = true;
      this.targets = new Hero[50];
      this.launchers = new SlidePanel[3];
      this.midlet = midlet;
      // Each loadImageAt call opens the packed resource again and skips to its own offset, so the
      // order of these loads does not matter.
      highScoreSheet = this.loadImageAt(2011L);
      highScoreTitles = this.loadImageAt(13302L);
      okButtonImage = this.loadImageAt(17677L);
      hillImage = this.loadImageAt(19677L);
      groundImage = this.loadImageAt(4347L);
      houseImage = this.loadImageAt(3402L);
      pillarImage = this.loadImageAt(2845L);
      shadowImage = this.loadImageAt(3169L);
      playerImage = this.loadImageAt(16258L);
      endBannerImage = this.loadImageAt(18050L);
      retryImage = this.loadImageAt(19394L);
      scorePanelImage = this.loadImageAt(15285L);
      enemySprite = this.loadImageAt(1258L);
      bombSprite = this.loadImageAt(18425L);
      digitsImage = this.loadImageAt(3988L);
      launcherImage = this.loadImageAt(6934L);
      launcherFrames[0] = this.loadImageAt(20310L);
      launcherFrames[1] = this.loadImageAt(761L);
      launcherFrames[2] = this.loadImageAt(0L);
      hudIcons = this.loadImageAt(2595L);
      cloudTile = this.loadImageAt(534L);
      resultButtonImage = this.loadImageAt(14523L);
      hudImage = this.loadImageAt(14967L);
      newRecordImage = this.loadImageAt(7555L);
      this.options = new OptionsMenu();
      this.mainMenu = new OptionSelector(71, 96, this.mainMenuItems, this.menuCodes);
      this.mainMenu.setColors(16777166, 16762975);
      // The pause menu's sound label is set before the menu is built, so it matches the saved
      // option from the first pause onward.
      if(OptionsMenu.optionValues[1] == 1) {
         this.pauseMenuItems[2] = "声音:关闭";
      }

      this.pauseMenu = new ListMenu(67, 50, this.pauseMenuItems, this.pauseMenuCodes);
      this.newRecordBanner = new FrameAnimator();
      this.resultButton = new FrameAnimator();
      this.retryButton = new FrameAnimator();
      this.okButton = new FrameAnimator();
      this.resultPanel = new ScriptSprite(GameConfig.tickInterval, 90, 95, 88, 110, 16777215, 0);
      this.resultPanel.setBorder(1, 0);
      this.textScreen = new ScrollMenu(GameConfig.screenWidth, GameConfig.screenHeight);
      this.endBanner = new Actor();
      this.levelCounter = new Counter(GameConfig.tickInterval, 24, 4, 1, 99, 858086, 16764057);
      this.scoreCounter = new Counter(GameConfig.tickInterval, 63, 4, 0, 99999, 858086, 16764057);
      this.livesCounter = new Counter(GameConfig.tickInterval, 132, 4, 0, 9, 858086, 16764057);
      this.distanceCounter = new Counter(GameConfig.tickInterval, 158, 4, 0, 99, 858086, 16764057);
      this.ammoCounter0 = new Counter(GameConfig.tickInterval, 104, 68, 0, 999, 0, this.resultPanel.color);
      this.ammoCounter1 = new Counter(GameConfig.tickInterval, 104, 87, 0, 99, 0, this.resultPanel.color);
      this.ammoCounter2 = new Counter(GameConfig.tickInterval, 104, 105, 0, 99, 0, this.resultPanel.color);
      this.resultCounter = new Counter(GameConfig.tickInterval, 76, 125, 0, 99999, 0, this.resultPanel.color);
      this.highScores = new HighScores(highScoreSheet, highScoreTitles);
      this.player = new MonkeySprite(playerImage);
      this.bannerEffect = new BlockSprite();

      // Each launcher gets its weapon index and the matching frame image, so launchers[i] belongs
      // to weapon i.
      for(int index = 0; index < 3; ++index) {
         this.launchers[index] = new SlidePanel(index, launcherFrames[index]);
      }

   }

   /**
    * Creates a fresh thread each time. Because run compares against gameThread, a later startLoop
    * leaves any older thread's loop to stop on its next pass.
    */
   public synchronized void startLoop() {
      this.gameThread = new Thread(this);
      this.lastFrameTime = System.currentTimeMillis();
      this.gameThread.start();
   }

   /**
    * Loops without sleeping, so the frame rate is set by how long repaint and serviceRepaints
    * take. serviceRepaints blocks until paint has finished, so frameDelta measures one full frame.
    * For example, passes at 1000 ms and 1040 ms give a frameDelta of 40.
    */
   public void run() {
      while(Thread.currentThread() == this.gameThread) {
         long now = System.currentTimeMillis();
         this.frameDelta = (int)(now - this.lastFrameTime);
         this.repaint();
         this.serviceRepaints();
         this.lastFrameTime = now;
      }

   }

   /**
    * Called when the canvas leaves the screen, so an active game is paused instead of running
    * unseen.
    */
   public void hideNotify() {
      this.pauseGame();
   }

   /**
    * Only play sub-states 3, 4 and 8 can pause. It refreshes the sound label, and the menu saves
    * the screen under it so that resuming can restore it.
    */
   public void pauseGame() {
      if(this.state == 5 && (this.subState == 4 || this.subState == 3 || this.subState == 8)) {
         if(OptionsMenu.optionValues[1] == 1) {
            this.pauseMenuItems[2] = "声音:关闭";
         } else {
            this.pauseMenuItems[2] = "声音:打开";
         }

         this.pauseMenu.saveMenuBackground();
         this.setState(10);
      }

   }

   /**
    * Starts a new game: level 1, 3 lives, score 0, the extra-life thresholds from the first one,
    * and a fresh parse of the map, which clears all per-level arrays to -1 before filling them.
    */
   public void resetLevel() {
      this.setSubState(0);
      this.levelIndex = 0;
      this.extraLivesPending = true;
      this.extraLifeIndex = 0;
      this.endBannerStep = 0;
      // livesCounter starts at 3 for a new game. The map file is chosen by optionValues[0].
      this.livesCounter.start(0, 9, -1);
      this.livesCounter.setValue(3);
      this.levelCounter.start(1, 99, 1);
      this.distanceCounter.start(0, 99, 1);
      this.scoreCounter.start(0, 99999, 1);
      this.loadLevelMap(GameConfig.pathSeparator + GameConfig.levelFileNames[OptionsMenu.optionValues[0]]);
   }

   /**
    * Sets up the level at levelIndex. It restores the level's ammo, resets the camera, climb and
    * shot state, redraws the scene and the top HUD bar, and rebuilds every target with full
    * health, so a retry replays the level from its start.
    */
   public void loadLevel() {
      this.ammoCounts[0] = this.levelStartCounts[this.levelIndex][0];
      this.ammoCounts[1] = this.levelStartCounts[this.levelIndex][1];
      this.ammoCounts[2] = this.levelStartCounts[this.levelIndex][2];
      scrollX = 0;
      distance = 0;
      launchDistance = 0;
      this.climbSpeed = 0;
      this.selectedWeapon = -1;
      this.shotIndex = -1;
      this.skyOffset = 0;
      MonkeySprite.animState = 0;
      this.player.savedState = 0;
      // The static enemyStep is shared with the target sprites. It is reloaded for each level and
      // overwritten on a game over.
      enemyStep = this.levelSteps[this.levelIndex];
      this.firstLevelEntry = true;
      this.pendingGameOver = false;
      // Prepares the intro button that sub-state 2 plays.
      this.okButton.startWithSize(43, 56);
      this.drawScene(0, 0);
      // The top 20 rows form the HUD: a filled bar of height 18 with two edge lines at y 18 and
      // 19, then four icons and the counters drawn over it.
      BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      BufferedSurface.bufferGraphics.setColor(255, 204, 153);
      BufferedSurface.bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, 18);
      BufferedSurface.bufferGraphics.setColor(226, 181, 136);
      BufferedSurface.bufferGraphics.drawLine(0, 18, GameConfig.screenWidth, 18);
      BufferedSurface.bufferGraphics.setColor(0, 0, 0);
      BufferedSurface.bufferGraphics.drawLine(0, 19, GameConfig.screenWidth, 19);
      BufferedSurface.drawImageClipped(hudIcons, 4, 3, 0, 0, 17, 13);
      BufferedSurface.drawImageClipped(hudIcons, 40, 3, 17, 0, 19, 13);
      BufferedSurface.drawImageClipped(hudIcons, 118, 4, 36, 0, 11, 13);
      BufferedSurface.drawImageClipped(hudIcons, 145, 3, 47, 0, 11, 13);
      // The counter shows the level number from 1, so levelIndex 0 displays 1. drawScene also uses
      // this value to pick the sky palette.
      this.levelCounter.start(this.levelIndex + 1, 99, 1);
      this.levelCounter.drawText();
      // Restarting at its own current value keeps the running score across levels while resetting
      // the counter's other settings.
      this.scoreCounter.start(this.scoreCounter.getValue(), 99999, 1);
      this.scoreCounter.setPosition(62, 4);
      this.scoreCounter.drawText();
      this.distanceCounter.drawText();
      this.livesCounter.drawText();
      this.player.updateAnimation();

      // Stops at the first row whose kind is -1. Kind 0 uses the enemy image and any other kind
      // the bomb image, and the x from the map is negated when the target is placed.
      for(int index = 0; this.levelObstacles[this.levelIndex][index][2] != -1; ++index) {
         if(this.levelObstacles[this.levelIndex][index][2] == 0) {
            this.targets[index] = new Hero(enemySprite, 0);
         } else {
            this.targets[index] = new Hero(bombSprite, 1);
         }

         this.targets[index].activate(-this.levelObstacles[this.levelIndex][index][0], this.levelObstacles[this.levelIndex][index][1]);
      }

   }

   /**
    * Advances the current state once and draws it into the off-screen buffer, then copies the
    * buffer to the screen. State 9 returns before the copy because it exits the application.
    */
   public void paint(Graphics graphics) {
      BufferedSurface.bufferGraphics.drawString("a", 0, 207, 0);
      switch(this.state) {
      case 0:
         if(this.stateInit) {
            this.stateInit = false;
            OptionsMenu.playSound(logoPath);
            BufferedSurface.bufferGraphics.setColor(255, 255, 255);
            BufferedSurface.bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            BufferedSurface.drawImageClipped(backgroundImage, 30, 48, 0, 0, 116, 80);
            this.idleTime = 0L;
         }

         // The first splash stays until hasIntervalPassed has added up more than 1500 ms. For
         // example, at 50 ms per frame it moves on at the 31st call, since 30 × 50 = 1500 is not
         // greater than 1500.
         if(this.hasIntervalPassed(1500)) {
            this.setState(1);
         }
         break;
      case 1:
         if(this.stateInit) {
            this.stateInit = false;
            BufferedSurface.bufferGraphics.setColor(255, 255, 255);
            BufferedSurface.bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            BufferedSurface.drawImageClipped(backgroundImage, 26, 51, 0, 0, 123, 74);
         }

         if(this.hasIntervalPassed(800)) {
            this.setState(3);
         }
         break;
      case 3:
         if(this.stateInit) {
            this.stateInit = false;
            BufferedSurface.drawImageClipped(backgroundImage, 0, 0, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         }

         // The menu is redrawn only after a key press sets needsRefresh, so an idle menu costs
         // nothing per frame.
         if(this.needsRefresh) {
            this.needsRefresh = false;
            this.mainMenu.draw();
         }
         break;
      case 4:
         BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         BufferedSurface.bufferGraphics.setColor(255, 255, 255);
         BufferedSurface.bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         BufferedSurface.bufferGraphics.setColor(0, 0, 0);
         Draw.drawText(BufferedSurface.bufferGraphics, "读取中...", 62, 130);
         this.setState(5);
         this.setSubState(0);
         break;
      case 5:
         if(this.stateInit) {
            this.stateInit = false;
         }

         // Each sub-state either does one-time work and moves on (0 and 1) or runs a throttled
         // logic step under inputReady that hasIntervalPassed(tickInterval) re-enables.
         switch(this.subState) {
         case 0:
            this.resetLevel();
            this.setSubState(1);
            break;
         case 1:
            this.loadLevel();
            this.setSubState(2);
            break;
         case 2:
            if(this.inputReady) {
               this.inputReady = false;
               // Each frame row is {source x, source y, duration}. playFrames returns 1 once the
               // sequence has played, and only then does play start with the start sound.
               int[][] frames = new int[][]{{44, 0, GameConfig.introFirstTicks}, {0, 0, GameConfig.introSecondTicks}};
               if(this.okButton.playFrames(okButtonImage, 66, 88, frames) == 1) {
                  this.okButton.restoreBackground();
                  this.okButton.stopAnimation();
                  OptionsMenu.playSound(startPath);
                  this.setSubState(4);
               }
            }

            if(this.hasIntervalPassed(GameConfig.tickInterval)) {
               this.inputReady = true;
            }
            break;
         case 3:
            if(this.inputReady) {
               this.inputReady = false;
               // The scan range is worked out once, on entry to sub-state 3.
               if(this.subStateInit) {
                  this.subStateInit = false;
                  this.computeScrollRange();
               }

               // The camera jumps 80 per tick until it is within 50 of the nearest target, then
               // creeps by 5. For example, with nearestX 400 it goes 0, 80 … 320, 400, and then
               // 405, 410 and so on.
               if(scrollX >= Hero.nearestX - 50) {
                  scrollX += 5;
               } else {
                  scrollX += 80;
               }

               // The scan ends 50 past the farthest standing target. It then restores the
               // animation saved in savedState, and a saved 0 becomes 1.
               if(scrollX >= Hero.farthestX + 50) {
                  scrollX = 0;
                  MonkeySprite.animState = this.player.savedState;
                  if(MonkeySprite.animState == 0) {
                     MonkeySprite.animState = 1;
                  }

                  this.setSubState(4);
                  if(this.firstLevelEntry) {
                     this.resultButton.startAnimation();
                     this.firstLevelEntry = false;
                  }
               }

               // The scene is drawn before the markers and targets so that they appear over it.
               this.drawScene(scrollX, 0);
               int labelX = 0;

               // Distance markers every 100 units, label centred by digit count
               for(int mark = Hero.nearestX; mark <= Hero.farthestX; mark += 100) {
                  // Each marker sits at scrollX - mark on screen, so a marker moves right as
                  // scrollX grows.
                  BufferedSurface.drawImageClipped(digitsImage, scrollX - mark, GameConfig.markerY, 0, 8, 33, 36);
                  // Shorter numbers get a larger x offset so that the label stays centred in the
                  // marker: 5 for four digits, 8 for three and 11 for two.
                  if(("" + mark).length() == 4) {
                     labelX = scrollX - mark + 5;
                  }

                  if(("" + mark).length() == 3) {
                     labelX = scrollX - mark + 8;
                  }

                  if(("" + mark).length() == 2) {
                     labelX = scrollX - mark + 11;
                  }

                  Draw.drawNumber(BufferedSurface.bufferGraphics, digitsImage, labelX, GameConfig.markerY + 3, 0, 0, mark, 6, 7);
               }

               // Every placed target is updated during the scan so that the targets move with the
               // camera.
               for(int index = 0; index < this.targets.length && this.levelObstacles[this.levelIndex][index][2] != -1; ++index) {
                  this.targets[index].update();
               }
            }

            if(this.hasIntervalPassed(GameConfig.tickInterval)) {
               this.inputReady = true;
            }
            break;
         case 4:
            if(this.inputReady) {
               this.inputReady = false;
               // When the player sprite reports it has finished, play switches to the scan in
               // sub-state 3.
               if(this.player.finished) {
                  this.player.finished = false;
                  this.setSubState(3);
               }

               // Climbing moves distance by climbSpeed only inside 0 to 560. For example, at 546
               // going up one step gives 560, and further up presses change nothing.
               if(MonkeySprite.animState == 2 && (this.climbSpeed >= 0 && distance < 560 || this.climbSpeed < 0 && distance > 0)) {
                  distance += this.climbSpeed;
               }

               // Falling after a launch speeds up by 2 per tick. For example, from 140: speed -4
               // gives 136, -6 gives 130, -8 gives 122, and so on. At 0 or below distance is
               // clamped to 0 and animState becomes 5.
               if(MonkeySprite.animState == 4) {
                  if(distance > 0) {
                     this.climbSpeed -= 2;
                  }

                  distance += this.climbSpeed;
                  if(distance <= 0) {
                     this.climbSpeed = 0;
                     distance = 0;
                     MonkeySprite.animState = 5;
                  }
               }

               // Fires once, when the sprite reaches animState 6 while the chosen launcher is
               // still in state 0. Setting the launcher to state 1 stops the same shot from firing
               // again on the next tick.
               if(MonkeySprite.animState == 6 && this.launchers[this.selectedWeapon].state == 0) {
                  OptionsMenu.playSound(downPath);
                  // The shot number indexes levelFlags. A 1 there makes this shot start
                  // bannerEffect at an x that depends on the launch height.
                  ++this.shotIndex;
                  if(this.levelFlags[this.levelIndex][this.shotIndex] == 1) {
                     this.bannerEffect.state = 0;
                     // For example, with launchDistance 280: 280 / 14 = 20, -20 * 50 / 2 = -500,
                     // so x = -520.
                     this.bannerEffect.activate(-(launchDistance / 14) * 50 / 2 - 20, 42);
                  }

                  // Weapon 0 is started a second time with its own coordinates, so its final start
                  // position is (143, 145) while the others use (147, 146).
                  this.launchers[this.selectedWeapon].start(147, 146);
                  --this.ammoCounts[this.selectedWeapon];
                  this.launchers[this.selectedWeapon].state = 1;
                  if(this.selectedWeapon == 0) {
                     this.launchers[this.selectedWeapon].start(143, 145);
                  }
               }

               // The camera follows the projectile by the launcher's per-tick carry.
               if(this.selectedWeapon >= 0) {
                  scrollX += this.launchers[this.selectedWeapon].carry;
               }

               // bannerEffect steps through doneState: 0 while the projectile travels, 1 once the
               // camera reaches it, 2 after the launcher finishes, 3 when the effect completes,
               // and then back to 0.
               if(this.bannerEffect.active) {
                  // When the camera passes the banner's position, scrollX is snapped to it and the
                  // launcher is stopped with no further carry.
                  if(-scrollX <= -(launchDistance / 14) * 50 / 2 - GameConfig.screenWidth / 2 + 68 && this.bannerEffect.doneState == 0) {
                     OptionsMenu.playSound(bombPath);
                     scrollX = launchDistance / 14 * 50 / 2 + GameConfig.screenWidth / 2 - 68;
                     this.launchers[this.selectedWeapon].state = 2;
                     this.launchers[this.selectedWeapon].carry = 0;
                     this.bannerEffect.doneState = 1;
                  }

                  // Once the launcher has finished, the effect takes a state from the weapon
                  // number (1 to 3) and heads right across the screen.
                  if(SlidePanel.finished && this.bannerEffect.doneState == 1) {
                     this.bannerEffect.state = this.selectedWeapon + 1;
                     this.bannerEffect.setTarget(-scrollX + GameConfig.screenWidth, this.bannerEffect.posY, 5, 0);
                     this.bannerEffect.doneState = 2;
                  }

                  // Completing the effect counts as the targets having moved, which allows the
                  // retarget step below to run.
                  if(this.bannerEffect.doneState == 3) {
                     Hero.moved = true;
                     this.bannerEffect.doneState = 0;
                     this.bannerEffect.deactivate();
                  }
               }

               // landed is a static flag that the launcher raises on impact. It is cleared here so
               // that each landing is scored once.
               if(SlidePanel.landed) {
                  SlidePanel.landed = false;
                  int hit = 0;
                  OptionsMenu.playSound(bombPath);
                  // The impact point is jittered by a random amount in [-impactJitter, impactJitter].
                  scrollX += randomInt(GameConfig.impactJitter * 2 + 1) - GameConfig.impactJitter;
                  // The hit window is centred on the screen. Its width is the weapon's hitWidths
                  // entry, and the right edge is extended by hitWindowPad.
                  int left = -scrollX + GameConfig.screenWidth / 2 - GameConfig.hitWidths[this.selectedWeapon] / 2;
                  // For example, with the screen centre at world x 100, hitWidths 40 and
                  // hitWindowPad 10: left = 80 and right = 130.
                  int right = -scrollX + GameConfig.screenWidth / 2 + GameConfig.hitWindowPad + GameConfig.hitWidths[this.selectedWeapon] / 2;

                  for(int index = 0; index < this.targets.length && this.levelObstacles[this.levelIndex][index][2] != -1; ++index) {
                     // A standing target counts as hit if its left edge posX or the point posX +
                     // 30 falls inside [left, right]. Every target that qualifies takes damage, so
                     // one shot can hit several.
                     if(this.targets[index].health > 0 && (this.targets[index].posX + 30 >= left && this.targets[index].posX + 30 <= right || this.targets[index].posX >= left && this.targets[index].posX <= right)) {
                        hit = 1;
                        // Damage comes off health. Reaching 0 or below destroys the target: kind 0
                        // scores 100 and other kinds score 1000. The target's state (2 or 3) is
                        // set by which side of the window centre it lies on.
                        this.targets[index].health -= GameConfig.weaponDamage[this.selectedWeapon];
                        if(this.targets[index].health <= 0) {
                           if(this.targets[index].kind == 0) {
                              this.addScore(100);
                              if(this.targets[index].posX + GameConfig.enemyWidth / 2 < -scrollX + GameConfig.screenWidth / 2 + GameConfig.hitWindowPad / 2) {
                                 this.targets[index].state = 2;
                              } else {
                                 this.targets[index].state = 3;
                              }
                           } else {
                              this.addScore(1000);
                              if(this.targets[index].posX + GameConfig.bigEnemyWidth / 2 < -scrollX + GameConfig.screenWidth / 2 + GameConfig.hitWindowPad / 2) {
                                 this.targets[index].state = 2;
                              } else {
                                 this.targets[index].state = 3;
                              }
                           }
                        } else {
                           this.targets[index].state = 1;
                        }
                     }
                  }

                  // A miss counts as the targets having moved, so the retarget step below still
                  // runs after a shot that hits nothing.
                  if(hit == 0) {
                     Hero.moved = true;
                  }
               }

               // Runs after both the launcher and the targets have finished. It either ends the
               // level or points the camera at the next standing target.
               if(SlidePanel.finished && Hero.moved) {
                  SlidePanel.finished = false;
                  Hero.moved = false;
                  int allCleared = 0;
                  int nextIndex = 0;

                  // Scans the targets in map order. Reaching the -1 kind before any standing
                  // target means every target has been destroyed.
                  for(int index = 0; index < this.targets.length; ++index) {
                     if(this.levelObstacles[this.levelIndex][index][2] == -1) {
                        allCleared = 1;
                        break;
                     }

                     if(this.targets[index].health > 0) {
                        nextIndex = index;
                        break;
                     }
                  }

                  // With every target destroyed, play goes to the results tally in sub-state 5.
                  if(allCleared != 0) {
                     OptionsMenu.playSound(upPath);
                     this.setSubState(5);
                  } else {
                     // The camera is placed 50 to the right of the first standing target, and all
                     // targets are set to state 4.
                     scrollX = -this.targets[nextIndex].posX + 50;

                     for(int index = 0; index < this.targets.length && this.levelObstacles[this.levelIndex][index][2] != -1; ++index) {
                        this.targets[index].state = 4;
                     }
                  }
               }

               // After the targets finish acting, the camera returns to 0. A game over already
               // pending goes to sub-state 6.
               if(Hero.finished) {
                  Hero.finished = false;
                  scrollX = 0;
                  if(this.pendingGameOver) {
                     this.setSubState(6);
                  }

                  // With all three ammo counts at 0, the game is over even if targets remain.
                  if(this.ammoCounts[0] == 0 && this.ammoCounts[1] == 0 && this.ammoCounts[2] == 0) {
                     this.pendingGameOver = true;
                     OptionsMenu.playSound(gameOverPath);
                     this.setSubState(6);
                     MonkeySprite.animState = 7;
                  }
               }

               // The first target still standing ends the game once it reaches the screen
               int index = 0;

               // Only the first standing target is checked, because the loop ends after it. Dead
               // targets are skipped, and the loop also ends at the -1 kind.
               while(index < this.targets.length && (this.levelObstacles[this.levelIndex][index][2] != -1 && this.subStateInit)) {
                  if(this.targets[index].health <= 0) {
                     ++index;
                     continue;
                  }

                  // The target's right edge at posX + 30 has crossed x 0. enemyStep is set from
                  // its position, and every target is reset to phase 0 and state 4.
                  if(this.targets[index].posX + 30 > 0) {
                     this.pendingGameOver = true;
                     scrollX = 0;
                     enemyStep = -this.targets[index].posX + 45 - 30;

                     for(int other = 0; other < this.targets.length && this.levelObstacles[this.levelIndex][other][2] != -1; ++other) {
                        this.targets[other].phase = 0;
                        this.targets[other].state = 4;
                     }

                     OptionsMenu.playSound(gameOverPath);
                     MonkeySprite.animState = 7;
                  }
                  break;
               }

               // These offsets let BufferedSurface's drawing follow the camera and the climb
               // height.
               BufferedSurface.scrollOffsetX = scrollX;
               BufferedSurface.scrollOffsetY = distance;
               // The HUD shows the climb in steps of 14. For example, distance 140 shows 10.
               this.distanceCounter.setValue(distance / 14);
               this.distanceCounter.drawText();
               this.drawScene(scrollX, distance);
               this.player.updateAnimation();
               this.bannerEffect.updateBlock();
               if(this.selectedWeapon >= 0) {
                  this.launchers[this.selectedWeapon].update();
               }

               for(int target = 0; target < this.targets.length && this.levelObstacles[this.levelIndex][target][2] != -1; ++target) {
                  this.targets[target].update();
               }

               // The new-record banner plays only after addScore has started it, and it stops once
               // playFrames returns 1.
               int[][] backFrames = new int[][]{{0, 0, 10}};
               if(this.newRecordBanner.playFrames(newRecordImage, 59, 80, backFrames, 57, 16) == 1) {
                  this.newRecordBanner.stopAnimation();
               }

               int[][] resultFrames = new int[][]{{0, 0, 40}};
               if(this.resultButton.playFrames(resultButtonImage, 41, 150, resultFrames, 93, 19) == 1) {
                  this.resultButton.stopAnimation();
               }
            }

            if(this.hasIntervalPassed(GameConfig.tickInterval)) {
               this.inputReady = true;
            }
            break;
         case 5:
            // The panel script is queued once. Its rectangles, texts and waits play in order
            // through updateSequence, and hide keeps the panel dirty until the counters finish.
            if(this.subStateInit) {
               this.subStateInit = false;
               this.resultPanel.reset();
               this.resultPanel.queueRect(62, 49, 0, 0, 57, 16);
               this.resultPanel.queueWait(300);
               this.resultPanel.queueRect(64, 68, 34, 44, 21, 16);
               this.resultPanel.queueRect(91, 74, 25, 16, 7, 7);
               this.resultPanel.queueText(this.ammoCounter0.x, this.ammoCounter0.y, "" + this.ammoCounts[0], 0);
               this.resultPanel.queueWait(100);
               this.resultPanel.queueRect(66, 87, 18, 44, 16, 16);
               this.resultPanel.queueRect(91, 93, 25, 16, 7, 7);
               this.resultPanel.queueText(this.ammoCounter1.x, this.ammoCounter1.y, "" + this.ammoCounts[1], 0);
               this.resultPanel.queueWait(100);
               this.resultPanel.queueRect(66, 105, 1, 44, 16, 16);
               this.resultPanel.queueRect(91, 111, 25, 16, 7, 7);
               this.resultPanel.queueText(this.ammoCounter2.x, this.ammoCounter2.y, "" + this.ammoCounts[2], 0);
               this.resultPanel.queueWait(300);
               this.resultPanel.queueText(this.resultCounter.x, this.resultCounter.y, "" + this.scoreCounter.getValue(), 0);
               this.resultPanel.queueWait(300);
               this.resultPanel.hide();
               this.ammoCounter0.start(0, this.ammoCounts[0], -1);
               this.ammoCounter1.start(0, this.ammoCounts[1], -1);
               this.ammoCounter2.start(0, this.ammoCounts[2], -1);
               // Remaining ammo is worth 10, 50 and 200 per unit of weapons 0, 1 and 2. For
               // example, ammo 3, 1, 0 gives a bonus of 30 + 50 = 80 over 4 units, so the step is
               // 20.
               int bonus = this.ammoCounts[0] * 10 + this.ammoCounts[1] * 50 + this.ammoCounts[2] * 200;
               int shots = this.ammoCounts[0] + this.ammoCounts[1] + this.ammoCounts[2];
               if(shots == 0) {
                  shots = 1;
               }

               // With no ammo left shots is forced to 1 to avoid dividing by zero, and since the
               // bonus is then 0 the step is 0.
               int step = bonus / shots;
               this.resultCounter.start(this.scoreCounter.getValue(), this.scoreCounter.getValue() + bonus, step);
               this.scoreCounter.start(this.scoreCounter.getValue(), this.scoreCounter.getValue() + bonus, step);
            }

            // When the script ends, the level index moves on. A -1 starting count for the next
            // level means the map has no more levels, so the game goes to the ending in sub-state
            // 7.
            if(this.resultPanel.updateSequence(this.frameDelta, 3, 3)) {
               ++this.levelIndex;
               if(this.levelStartCounts[this.levelIndex][0] == -1) {
                  this.setSubState(7);
               } else {
                  this.setSubState(1);
               }
            }

            // The counters tick only while the panel is not dirty, that is, after the script's
            // hide step.
            if(!this.resultPanel.dirty) {
               boolean ammoDone = false;
               boolean resultDone = false;
               boolean scoreDone = false;
               // The && chain ticks the three ammo counters in order: counter 1 ticks only once
               // counter 0 reports done, and counter 2 only once counter 1 does.
               if(this.ammoCounter0.tick(this.frameDelta, 0) && this.ammoCounter1.tick(this.frameDelta, 0) && this.ammoCounter2.tick(this.frameDelta, 0)) {
                  ammoDone = true;
               }

               if(this.resultCounter.tick(this.frameDelta, 0)) {
                  resultDone = true;
               }

               if(this.scoreCounter.tick(this.frameDelta, 0)) {
                  scoreDone = true;
               }

               if(ammoDone && resultDone && scoreDone) {
                  this.resultPanel.show();
               }
            }

            // The panel is drawn every frame. The counters are drawn over it only while it is not
            // dirty.
            this.resultPanel.draw(scorePanelImage);
            if(!this.resultPanel.dirty) {
               this.ammoCounter0.drawText();
               this.ammoCounter1.drawText();
               this.ammoCounter2.drawText();
               this.resultCounter.drawText();
               this.scoreCounter.drawText();
            }
            break;
         case 6: {
            // Runs once per game over, guarded by pendingGameOver. It costs one life
            // and starts the retry animation.
            if(this.pendingGameOver) {
               this.pendingGameOver = false;
               this.livesCounter.addValue(-1);
               this.retryButton.startWithSize(57, 16);
            }

            // The retry image shows for one 50-unit frame, then its background is restored.
            int[][] frames = new int[][]{{0, 0, 50}};
            if(this.retryButton.playFrames(retryImage, 59, 80, frames) == 1) {
               this.retryButton.restoreBackground();
               this.retryButton.stopAnimation();
            }

            // After the wait, with no lives left the game goes to the ending. Otherwise sub-state
            // 1 replays the same level, because levelIndex is unchanged.
            if(this.hasIntervalPassed(GameConfig.retryWait) && !this.retryButton.running) {
               if(this.livesCounter.getValue() == 0) {
                  this.setSubState(7);
               } else {
                  this.setSubState(1);
               }
            }
            break;
         }
         case 7: {
            if(this.subStateInit) {
               this.subStateInit = false;
               // The banner starts above the screen at y -20.
               this.endBanner.place(46, -20, 85, 15);
            }

            int[][] frames = new int[][]{{0, 0, 1}};
            // The banner moves toward y 98, rises to 95 and settles back at 98, each phase ending
            // when animate returns 2 or more.
            if(this.endBannerStep == 0 && this.endBanner.animate(endBannerImage, frames, 46, 98, 0, 15) >= 2) {
               this.endBannerStep = 1;
            }

            if(this.endBannerStep == 1 && this.endBanner.animate(endBannerImage, frames, 46, 95, 0, -1) >= 2) {
               this.endBannerStep = 2;
            }

            if(this.endBannerStep == 2 && this.endBanner.animate(endBannerImage, frames, 46, 98, 0, 1) >= 2) {
               this.endBannerStep = 3;
            }

            // With lives left after the last level the credits roll (13). Otherwise the score is
            // offered to the high-score table, or the game returns to the main menu.
            if(this.endBannerStep == 3 && this.hasIntervalPassed(GameConfig.endingWait)) {
               this.endBannerStep = 0;
               if(this.livesCounter.getValue() > 0) {
                  this.setState(13);
               } else if(this.highScores.insertScore(this.scoreCounter)) {
                  this.setState(12);
               } else {
                  this.setState(3);
               }
            }
            break;
         }
         case 8:
            // The weapon panel is drawn once on entry: the title, three weapon icons, the back
            // row, and the ammo counts.
            if(this.subStateInit) {
               this.subStateInit = false;
               BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
               BufferedSurface.bufferGraphics.setColor(0, 0, 0);
               BufferedSurface.bufferGraphics.drawRect(25, 34, 130, 120);
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.fillRect(26, 35, 129, 119);
               BufferedSurface.drawImageClipped(scorePanelImage, 59, 42, 1, 29, 67, 13);
               BufferedSurface.drawImageClipped(scorePanelImage, 65, 60, 0, 60, 75, 9);
               BufferedSurface.drawImageClipped(scorePanelImage, 40, 73, 34, 44, 21, 16);
               BufferedSurface.drawImageClipped(scorePanelImage, 43, 93, 18, 44, 16, 16);
               BufferedSurface.drawImageClipped(scorePanelImage, 43, 112, 1, 44, 16, 16);
               BufferedSurface.drawImageClipped(scorePanelImage, 80, 135, 34, 17, 22, 11);
               BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
               BufferedSurface.bufferGraphics.setColor(255, 51, 0);
               // Bar lengths are value / 5 * 2 in pixels, with integer division. For example, a
               // damage of 50 draws 20 px and 48 draws 18 px. Red bars show weaponDamage and green
               // bars show hitWidths.
               BufferedSurface.bufferGraphics.fillRect(67, 77, GameConfig.weaponDamage[0] / 5 * 2, 8);
               BufferedSurface.bufferGraphics.fillRect(67, 97, GameConfig.weaponDamage[1] / 5 * 2, 8);
               BufferedSurface.bufferGraphics.fillRect(67, 116, GameConfig.weaponDamage[2] / 5 * 2, 8);
               BufferedSurface.bufferGraphics.setColor(51, 153, 0);
               BufferedSurface.bufferGraphics.fillRect(94, 77, GameConfig.hitWidths[0] / 5 * 2, 8);
               BufferedSurface.bufferGraphics.fillRect(94, 97, GameConfig.hitWidths[1] / 5 * 2, 8);
               BufferedSurface.bufferGraphics.fillRect(94, 116, GameConfig.hitWidths[2] / 5 * 2, 8);
               Draw.drawColoredText(BufferedSurface.bufferGraphics, "" + this.ammoCounts[0], 123, 75, 0);
               Draw.drawColoredText(BufferedSurface.bufferGraphics, "" + this.ammoCounts[1], 123, 95, 0);
               Draw.drawColoredText(BufferedSurface.bufferGraphics, "" + this.ammoCounts[2], 123, 114, 0);
            }

            BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            // Rows for weapons 0, 1 and 2 and the back row (-1) sit at y 72, 92, 111 and 131. Each
            // case draws the chosen row red and its neighbours white, which erases the old
            // highlight, since selection moves one row at a time.
            if(this.selectedWeapon == 0) {
               BufferedSurface.bufferGraphics.setColor(255, 0, 0);
               BufferedSurface.bufferGraphics.drawRect(38, 72, 105, 17);
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.drawRect(38, 92, 105, 17);
            }

            if(this.selectedWeapon == 1) {
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.drawRect(38, 72, 105, 17);
               BufferedSurface.bufferGraphics.setColor(255, 0, 0);
               BufferedSurface.bufferGraphics.drawRect(38, 92, 105, 17);
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.drawRect(38, 111, 105, 17);
            }

            if(this.selectedWeapon == 2) {
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.drawRect(38, 92, 105, 17);
               BufferedSurface.bufferGraphics.setColor(255, 0, 0);
               BufferedSurface.bufferGraphics.drawRect(38, 111, 105, 17);
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.drawRect(38, 131, 105, 17);
            }

            if(this.selectedWeapon == -1) {
               BufferedSurface.bufferGraphics.setColor(255, 255, 255);
               BufferedSurface.bufferGraphics.drawRect(38, 111, 105, 17);
               BufferedSurface.bufferGraphics.setColor(255, 0, 0);
               BufferedSurface.bufferGraphics.drawRect(38, 131, 105, 17);
            }
            break;
         default:
            break;
         }
         break;
      case 6:
         // Each menu-like state redraws the same part of hudImage at the bottom left every frame,
         // and draws its own content only when needsRefresh or stateInit asks.
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(this.needsRefresh) {
            this.needsRefresh = false;
            this.options.drawOptions();
         }
         break;
      case 7:
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(this.stateInit) {
            this.stateInit = false;
            this.highScores.drawTable();
         }
         break;
      case 8:
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(this.stateInit) {
            this.stateInit = false;
            this.textScreen.setLines(GameConfig.helpTextLines);
         }

         if(this.needsRefresh) {
            this.needsRefresh = false;
            this.textScreen.paintList();
         }

         // The help text repaints once per tickInterval even with no key pressed, so its scrolling
         // shows up.
         if(this.hasIntervalPassed(GameConfig.tickInterval)) {
            this.needsRefresh = true;
         }
         break;
      case 9:
         // Options and scores are saved before exit. paint then returns without copying the
         // buffer.
         this.options.saveOptions();
         this.highScores.saveScores();
         this.midlet.exitGame();
         return;
      case 10:
         // The pause screen draws its hudImage part 4 px further right and higher than the other
         // states do.
         BufferedSurface.drawImageClipped(hudImage, 4, 191, 0, 0, 34, 13);
         if(this.needsRefresh) {
            this.needsRefresh = false;
            this.pauseMenu.draw();
         }
         break;
      case 11:
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(this.stateInit) {
            this.stateInit = false;
            this.textScreen.setLines(GameConfig.controlHelpLines);
            BufferedSurface.bufferGraphics.setColor(0, 0, 0);
            BufferedSurface.bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         }

         // The control help repaints every frame.
         this.textScreen.paintList();
         if(ScrollMenu.needsRedraw) {
            ScrollMenu.needsRedraw = false;
         }
         break;
      case 12:
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(this.needsRefresh) {
            this.needsRefresh = false;
            this.highScores.drawEntryScreen(this.scoreCounter);
         }
         break;
      case 13:
         if(this.stateInit) {
            this.stateInit = false;
            this.textScreen.setLines(GameConfig.creditLines);
         }

         // Credits scroll by frameDelta. After scrolling ends and scrollEndWait passes, a
         // qualifying score goes to name entry (12) and any other score to the main menu (3).
         this.textScreen.updateDarkText(this.frameDelta);
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(ScrollMenu.scrollDone && this.hasIntervalPassed(GameConfig.scrollEndWait)) {
            if(this.highScores.insertScore(this.scoreCounter)) {
               this.setState(12);
               break;
            }

            this.setState(3);
         }
         break;
      case 14:
         if(this.stateInit) {
            this.stateInit = false;
            this.textScreen.setLines(GameConfig.storyTextLines);
         }

         // The story scrolls, then play loads through state 4. Pressing FIRE in state 14 skips to
         // state 4 straight away.
         this.textScreen.updateLightText(this.frameDelta);
         BufferedSurface.drawImageClipped(hudImage, 2, 195, 0, 0, 34, 13);
         if(ScrollMenu.scrollDone && this.hasIntervalPassed(GameConfig.scrollEndWait)) {
            this.setState(4);
         }
         break;
      default:
         break;
      }

      // The off-screen buffer is copied to the device graphics once per paint.
      BufferedSurface.drawBufferTo(graphics);
   }

   /**
    * Turns a key code into one action for handleKey. The two FullCanvas soft-key codes, -6 and -7,
    * pass through as themselves, and keys 2, 4, 5, 6, 8 and 7 are forced to UP, LEFT, FIRE, RIGHT,
    * DOWN and GAME_A whatever the device's own mapping.
    */
   public synchronized void keyPressed(int keyCode) {
      int action = this.getGameAction(keyCode);
      if(keyCode == -6) {
         action = -6;
      }

      if(keyCode == -7) {
         action = -7;
      }

      if(keyCode == KEY_NUM2) {
         action = UP;
      }

      if(keyCode == KEY_NUM5) {
         action = FIRE;
      }

      if(keyCode == KEY_NUM8) {
         action = DOWN;
      }

      if(keyCode == KEY_NUM4) {
         action = LEFT;
      }

      if(keyCode == KEY_NUM6) {
         action = RIGHT;
      }

      if(keyCode == KEY_NUM7) {
         action = GAME_A;
      }

      // The overrides are checked one after another, and a later match would replace an earlier
      // one. Each key code matches at most one of them.
      this.handleKey(true, action);
   }

   /**
    * Releases use only getGameAction, without the numeric-key overrides that presses use.
    */
   public synchronized void keyReleased(int keyCode) {
      this.handleKey(false, this.getGameAction(keyCode));
   }

   /**
    * Dispatches on state, and in play also on subState. Releases matter only in play sub-state 4,
    * and presses are ignored in states with no case here (4, 9) and in play sub-states other than
    * 3, 4 and 8.
    */
   private void handleKey(boolean pressed, int action) {
      // Releasing UP or DOWN while climbing sets climbSpeed to 0 and returns the sprite to state
      // 1, so the climb lasts only as long as the key is held.
      if(!pressed) {
         if(this.state == 5 && this.subState == 4) {
            switch(action) {
            case UP:
            case DOWN:
               if(MonkeySprite.animState == 2) {
                  this.climbSpeed = 0;
                  MonkeySprite.animState = 1;
               }
               break;
            default:
               break;
            }
         }
      } else {
         // A press in either splash state skips straight to the main menu.
         switch(this.state) {
         case 0:
         case 1:
            this.setState(3);
            break;
         case 3:
            this.needsRefresh = true;
            switch(action) {
            case -6:
            case -1:
            case FIRE:
               // The menu value is the state code from menuCodes for the highlighted entry.
               this.setState(this.mainMenu.getValue());
               break;
            case UP:
               this.mainMenu.previous();
               break;
            case DOWN:
               this.mainMenu.next();
               break;
            default:
               break;
            }
            break;
         case 5:
            switch(this.subState) {
            // During the scan, -7, -2 and 0 pause the game, where 0 is what getGameAction gives
            // for a key with no game action. Any confirm key skips the scan with the same restore
            // steps that the scan's natural end uses.
            case 3:
               switch(action) {
               case -7:
               case -2:
               case 0:
                  if(OptionsMenu.optionValues[1] == 1) {
                     this.pauseMenuItems[2] = "声音:关闭";
                  } else {
                     this.pauseMenuItems[2] = "声音:打开";
                  }

                  this.pauseMenu.saveMenuBackground();
                  this.setState(10);
                  break;
               case -6:
               case -1:
               case FIRE:
                  scrollX = 0;
                  MonkeySprite.animState = this.player.savedState;
                  if(MonkeySprite.animState == 0) {
                     MonkeySprite.animState = 1;
                  }

                  this.setSubState(4);
                  if(this.firstLevelEntry) {
                     this.resultButton.startAnimation();
                     this.firstLevelEntry = false;
                  }
                  break;
               default:
                  break;
               }
               break;
            case 4:
               switch(action) {
               case -7:
               case -6:
                  if(OptionsMenu.optionValues[1] == 1) {
                     this.pauseMenuItems[2] = "声音:关闭";
                  } else {
                     this.pauseMenuItems[2] = "声音:打开";
                  }

                  this.pauseMenu.saveMenuBackground();
                  this.setState(10);
                  break;
               // Climbing can start only from the idle state (1) with the camera at 0. Speed +14
               // goes up and -14 goes down.
               case UP:
                  if(MonkeySprite.animState == 1 && scrollX == 0) {
                     this.climbSpeed = 14;
                     MonkeySprite.animState = 2;
                  }
                  break;
               case LEFT:
                  // Aiming (state 3) needs a whole climb step above the ground. For example,
                  // distance 140 qualifies and 0 does not. RIGHT cancels aiming.
                  if(MonkeySprite.animState == 1 && distance % 14 == 0 && distance > 0) {
                     MonkeySprite.animState = 3;
                  }
                  break;
               case RIGHT:
                  if(MonkeySprite.animState == 3) {
                     MonkeySprite.animState = 1;
                  }
                  break;
               case DOWN:
                  if(MonkeySprite.animState == 1 && scrollX == 0) {
                     this.climbSpeed = -14;
                     MonkeySprite.animState = 2;
                  }
                  break;
               // FIRE while aiming opens the weapon selection screen.
               case FIRE:
                  if(MonkeySprite.animState == 3) {
                     this.setSubState(8);
                  }
                  break;
               case GAME_A:
                  // GAME_A saves the current state in savedState and clears animState. When
                  // player finishes, sub-state 3 scans the field and restores the saved state.
                  if(scrollX == 0 && (MonkeySprite.animState == 1 || MonkeySprite.animState == 3)) {
                     this.player.savedState = MonkeySprite.animState;
                     MonkeySprite.animState = 0;
                  }
                  break;
               default:
                  break;
               }
               break;
            case 8:
               switch(action) {
               case -7:
               case -2:
               case 0:
                  if(OptionsMenu.optionValues[1] == 1) {
                     this.pauseMenuItems[2] = "声音:关闭";
                  } else {
                     this.pauseMenuItems[2] = "声音:打开";
                  }

                  this.pauseMenu.saveMenuBackground();
                  this.setState(10);
                  break;
               // The rows run 0, 1, 2, then back (-1), with no wrap. UP from -1 goes to 2 and
               // stops at 0, and DOWN from 0 goes to 1, 2, then -1 (by way of 3), and stops at -1.
               case UP:
                  if(this.selectedWeapon > 0) {
                     --this.selectedWeapon;
                  }

                  if(this.selectedWeapon == -1) {
                     this.selectedWeapon = 2;
                  }
                  break;
               case DOWN:
                  if(this.selectedWeapon > -1) {
                     ++this.selectedWeapon;
                  }

                  if(this.selectedWeapon == 3) {
                     this.selectedWeapon = -1;
                  }
                  break;
               // Choosing back returns to play. Choosing a weapon with no ammo does nothing, and
               // the player stays on this screen.
               case FIRE:
                  if(this.selectedWeapon == -1) {
                     this.setSubState(4);
                     break;
                  }

                  if(this.ammoCounts[this.selectedWeapon] > 0) {
                     if(this.selectedWeapon == 0) {
                        this.launchers[0].start(143, 168);
                     } else {
                        this.launchers[this.selectedWeapon].start(147, 169);
                     }

                     // The launch records the height and starts the fall at speed -2. The shot
                     // itself fires in sub-state 4 once the sprite reaches animState 6.
                     MonkeySprite.animState = 4;
                     this.launchers[this.selectedWeapon].state = 0;
                     launchDistance = distance;
                     this.climbSpeed = -2;
                     this.setSubState(4);
                  }
                  break;
               default:
                  break;
               }
               break;
            default:
               break;
            }
            break;
         // Options: UP and DOWN send code 2 and LEFT and RIGHT send 0 and 1 to the options menu.
         // Confirm returns to the main menu.
         case 6:
            this.needsRefresh = true;
            switch(action) {
            case -6:
            case -1:
            case FIRE:
               this.setState(3);
               break;
            case UP:
            case DOWN:
               this.options.handleKey(2);
               break;
            case LEFT:
               this.options.handleKey(0);
               break;
            case RIGHT:
               this.options.handleKey(1);
               break;
            default:
               break;
            }
            break;
         case 7:
            switch(action) {
            case -7:
            case -6:
            case -2:
            case -1:
            case FIRE:
               this.setState(3);
               break;
            default:
               break;
            }
            break;
         case 8:
            switch(action) {
            case -7:
            case -6:
            case -2:
            case -1:
            case FIRE:
               this.setState(3);
               break;
            case UP:
               ScrollMenu.scrollUp();
               break;
            case DOWN:
               ScrollMenu.scrollDown();
               break;
            default:
               break;
            }
            break;
         // In the pause menu, -7 and -2 resume directly, restoring the screen the menu covered.
         case 10:
            this.needsRefresh = true;
            switch(action) {
            case -7:
            case -2:
               this.pauseMenu.restoreMenuBackground();
               this.setState(5);
               break;
            case -6:
            case -1:
            case FIRE:
               switch(this.pauseMenu.getValue()) {
               case -1:
                  // Flips optionValues[1] between 0 and 1 and updates the label without leaving
                  // the pause menu.
                  OptionsMenu.optionValues[1] = 1 - OptionsMenu.optionValues[1];
                  if(OptionsMenu.optionValues[1] == 1) {
                     this.pauseMenuItems[2] = "声音:关闭";
                  } else {
                     this.pauseMenuItems[2] = "声音:打开";
                  }
                  break;
               case 3:
                  // Returning to the main menu sets subState to 0 without setSubState, so the next
                  // game begins with a reset from sub-state 0.
                  this.setState(3);
                  this.subState = 0;
                  break;
               case 5:
                  this.pauseMenu.restoreMenuBackground();
                  this.setState(5);
                  break;
               case 11:
                  this.setState(11);
                  break;
               default:
                  break;
               }
               break;
            case UP:
               this.pauseMenu.previous();
               break;
            case DOWN:
               this.pauseMenu.next();
               break;
            default:
               break;
            }
            break;
         // Leaving control help goes back to the pause menu.
         case 11:
            switch(action) {
            case -6:
            case -1:
            case FIRE:
               this.setState(10);
               break;
            case UP:
               ScrollMenu.scrollUp();
               break;
            case DOWN:
               ScrollMenu.scrollDown();
               break;
            default:
               break;
            }
            break;
         // On the score-entry screen, -7 and -2 reset the entry and open the table. select returns
         // 27 when entry is complete.
         case 12:
            this.needsRefresh = true;
            switch(action) {
            case -7:
            case -2:
               this.highScores.reset();
               this.setState(7);
               break;
            case -6:
            case -1:
            case FIRE:
               if(this.highScores.select() == 27) {
                  this.setState(7);
               }
               break;
            case UP:
               this.highScores.moveUp();
               break;
            case LEFT:
               this.highScores.moveLeft();
               break;
            case RIGHT:
               this.highScores.moveRight();
               break;
            case DOWN:
               this.highScores.moveDown();
               break;
            default:
               break;
            }
            break;
         // Confirm during the credits only marks the scroll as done. The move on still waits for
         // scrollEndWait in paint.
         case 13:
            switch(action) {
            case -6:
            case -1:
            case FIRE:
               ScrollMenu.scrollDone = true;
               break;
            default:
               break;
            }
            break;
         case 14:
            switch(action) {
            case -6:
            case -1:
            case FIRE:
               this.setState(4);
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Screens in one screenGroups row share the background held in backgroundImage. The image is
    * reloaded only when the target group differs from the current one. States 9, 11, 13 and 14 are
    * in no group, so they keep whatever background was last loaded. Going between play (5) and the
    * pause menu (10) keeps the level background, because both are in the same row.
    */
   public void setState(int next) {
      // For example, 3 to 14: 3 is in row 2 and 14 is in no row, so nothing reloads. 14 to 4: the
      // source is in no row and 4 is in row 2, so row 2's image loads. 4 to 5: from row 2 to row
      // 3, so row 3's image loads.
      int fromGroup = -1;
      int toGroup = -1;

      // Screens in the same group share one background image
      for(int group = 0; group < screenGroups.length; ++group) {
         // Both loops stop as soon as both rows are found. Each state appears in at most one row.
         for(int slot = 0; slot < screenGroups[group].length; ++slot) {
            if(this.state == screenGroups[group][slot]) {
               fromGroup = group;
            }

            if(next == screenGroups[group][slot]) {
               toGroup = group;
            }

            if(fromGroup != -1 && toGroup != -1) {
               break;
            }
         }

         if(fromGroup != -1 && toGroup != -1) {
            break;
         }
      }

      // Rows 0 and 1 load a PNG by path, and rows 2 and 3 load from the packed resource.
      if(toGroup != -1 && toGroup != fromGroup) {
         switch(toGroup) {
         case 0:
            backgroundImage = this.loadImage(new StringBuffer().append("/").append("m").append("onte").append("rne").append("t.pn").append("g").toString());
            break;
         case 1:
            backgroundImage = this.loadImage(new StringBuffer().append("/").append("copyr").append("ight.p").append("n").append("g").toString());
            break;
         case 2:
            backgroundImage = this.loadImageAt(7845L);
            break;
         case 3:
            backgroundImage = this.loadImageAt(5665L);
            break;
         default:
            break;
         }
      }

      // Every state change arms the new state's one-time setup and a redraw. subState is left
      // unchanged.
      this.stateInit = true;
      this.needsRefresh = true;
      this.state = next;
   }

   /**
    * Arms the new sub-state's setup and lets its first logic step run at once rather than waiting
    * a tick.
    */
   public void setSubState(int next) {
      this.subStateInit = true;
      this.inputReady = true;
      this.subState = next;
   }

   /**
    * Returns null if the image cannot be created.
    */
   public Image loadImage(String path) {
      Image image = null;

      try {
         image = Image.createImage(path);
      } catch (Exception e) {
      }

      return image;
   }

   /**
    * Reads one image from the packed resource at a byte offset. The entry is a 4-byte length
    * followed by that many bytes of image data. Any failure prints the offset and returns null.
    */
   public Image loadImageAt(long offset) {
      byte[] data;
      try {
         InputStream stream = this.getClass().getResourceAsStream(new StringBuffer().append("/").append("erdo").append(".bi").append("n").toString());
         // The resource is reopened for every image, so the offset counts from the start of the
         // file each time.
         stream.skip(offset);
         // Each entry starts with a big-endian 4-byte length
         data = new byte[(stream.read() & 255) << 24 | (stream.read() & 255) << 16 | (stream.read() & 255) << 8 | stream.read() & 255];
         // readFully keeps reading until the array is full, which a single read call does not
         // promise.
         new DataInputStream(stream).readFully(data);
         stream.close();
         System.gc();
      } catch (Exception e) {
         System.out.println("read image " + offset);
         e.printStackTrace();
         System.gc();
         return null;
      }

      // Image.createImage decodes the bytes. For example, length bytes 00 00 01 2C give a 300-byte
      // buffer.
      return Image.createImage(data, 0, data.length);
   }

   /**
    * Adds this frame's delta on each call, so two calls in one frame count the time twice. It
    * returns true once the total exceeds interval, then starts counting from 0.
    */
   public boolean hasIntervalPassed(int interval) {
      this.idleTime += this.frameDelta;
      if(this.idleTime > interval) {
         this.idleTime = 0L;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Fills the level arrays from a text map. Every entry is first set to -1, so levels, targets
    * and flags that the file does not reach keep the -1 end markers that the play code looks for.
    */
   public void loadLevelMap(String path) {
      for(int level = 0; level < this.levelStartCounts.length; ++level) {
         for(int column = 0; column < this.levelStartCounts[0].length; ++column) {
            this.levelStartCounts[level][column] = -1;
         }
      }

      for(int level = 0; level < this.levelSteps.length; ++level) {
         this.levelSteps[level] = -1;
      }

      for(int level = 0; level < this.levelObstacles.length; ++level) {
         for(int obstacle = 0; obstacle < this.levelObstacles[0].length; ++obstacle) {
            for(int field = 0; field < this.levelObstacles[0][0].length; ++field) {
               this.levelObstacles[level][obstacle][field] = -1;
            }
         }
      }

      for(int level = 0; level < this.levelFlags.length; ++level) {
         for(int slot = 0; slot < this.levelFlags[0].length; ++slot) {
            this.levelFlags[level][slot] = -1;
         }
      }

      // Any parse error or missing resource is caught and printed, which leaves the arrays as far
      // as they had been filled.
      try {
         InputStream stream = this.getClass().getResourceAsStream(path);
         InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
         StringBuffer buffer = new StringBuffer();

         int ch;
         // NUL characters are dropped as the UTF-8 text is read.
         while((ch = reader.read()) != -1) {
            if(ch != 0) {
               buffer.append((char)ch);
            }
         }
         reader.close();

         String text = new String(buffer).trim();

         // Sections are headed by [n]; a section named [end] stops the parsing
         while(true) {
            int obstacle = 0;
            // Each pass starts at the next '[' header. The section number n is stored at index n -
            // 1, so sections 1 to 10 fit the arrays.
            int open = text.indexOf("[", 0);
            int close = text.indexOf("]", open);
            if(text.substring(open + 1, close).equals("end")) {
               break;
            }

            int level = Integer.parseInt(text.substring(open + 1, close)) - 1;
            buffer = new StringBuffer(text);
            // Deleting up to close + 3 drops the ']' and the two characters after it. The parser
            // assumes every header and every ';' line is followed by a two-character line break.
            buffer.delete(0, close + 3);
            text = new String(buffer);
            // Four "key=value;" lines follow the header, in this order: starting ammo for weapons
            // 0, 1 and 2, then the level's enemy step. Only the text between '=' and ';' is read, so
            // the key names are ignored.
            int equals = text.indexOf("=", 0);
            int end = text.indexOf(";", equals);
            this.levelStartCounts[level][0] = Integer.parseInt(text.substring(equals + 1, end));
            buffer = new StringBuffer(text);
            buffer.delete(0, end + 3);
            text = new String(buffer);
            equals = text.indexOf("=", 0);
            end = text.indexOf(";", equals);
            this.levelStartCounts[level][1] = Integer.parseInt(text.substring(equals + 1, end));
            buffer = new StringBuffer(text);
            buffer.delete(0, end + 3);
            text = new String(buffer);
            equals = text.indexOf("=", 0);
            end = text.indexOf(";", equals);
            this.levelStartCounts[level][2] = Integer.parseInt(text.substring(equals + 1, end));
            buffer = new StringBuffer(text);
            buffer.delete(0, end + 3);
            text = new String(buffer);
            equals = text.indexOf("=", 0);
            end = text.indexOf(";", equals);
            this.levelSteps[level] = Integer.parseInt(text.substring(equals + 1, end));
            buffer = new StringBuffer(text);
            buffer.delete(0, end + 3);
            text = new String(buffer);

            // Obstacle rows: comma-separated fields ending with ';'
            while(text.indexOf(",", 0) < text.indexOf(";", 0)) {
               // A row is read while its first comma comes before its first semicolon. For
               // example, "120,40,0;" gives x 120, y 40, kind 0.
               int comma = -1;
               end = text.indexOf(";", 0);

               for(int field = 0; field < this.levelObstacles[0][0].length; ++field) {
                  int start = comma + 1;
                  comma = text.indexOf(",", start);
                  // The last field has no comma of its own, so a comma found beyond this row's ';'
                  // is clamped back to the ';'.
                  if(comma > end) {
                     comma = end;
                  }

                  this.levelObstacles[level][obstacle][field] = Integer.parseInt(text.substring(start, comma));
               }

               buffer = new StringBuffer(text);
               buffer.delete(0, end + 3);
               text = new String(buffer);
               ++obstacle;
            }

            // After the target rows, the first line with no comma before its ';' is skipped before
            // the flag lines are read.
            int flag = 0;
            end = text.indexOf(";", 0);
            buffer = new StringBuffer(text);
            buffer.delete(0, end + 3);
            text = new String(buffer);

            // Flag positions: either "n;" or a random pick from "low,high;"
            while(text.indexOf(";", 0) != -1 && text.indexOf(";", 0) < text.indexOf("[", 0)) {
               int position;
               // A flag line is either a shot number or a "low,high" range. For example, "4,6;"
               // picks 4 + randomInt(3), which is 4, 5 or 6.
               if(text.indexOf(",", 0) < text.indexOf(";", 0)) {
                  int comma = text.indexOf(",", 0);
                  end = text.indexOf(";", 0);
                  int low = Integer.parseInt(text.substring(0, comma));
                  position = low + randomInt(Integer.parseInt(text.substring(comma + 1, end)) - low + 1);
               } else {
                  end = text.indexOf(";", 0);
                  position = Integer.parseInt(text.substring(0, end));
               }

               // Slots before the flagged shot are set to 0 and the flagged slot to 1. For
               // example, "3;" then "5;" gives slots 0 and 1 as 0, slot 2 as 1, slot 3 as 0 and
               // slot 4 as 1.
               for(int slot = flag; slot < position - 1; ++slot) {
                  this.levelFlags[level][slot] = 0;
               }

               flag = position - 1;
               this.levelFlags[level][flag] = 1;
               buffer = new StringBuffer(text);
               buffer.delete(0, end + 3);
               text = new String(buffer);
               ++flag;
            }
         }
      } catch (Exception e) {
         System.out.println("read map file error:  " + e);
      }

   }

   /**
    * Shifting left then unsigned-right by one clears the top bit, so the value is non-negative and
    * the remainder lies in 0 to bound - 1. A bound of 0 throws ArithmeticException.
    */
   public static int randomInt(int bound) {
      return (random.nextInt() << 1 >>> 1) % bound;
   }

   /**
    * run notices the cleared field on its next pass and exits.
    */
   public synchronized void stopLoop() {
      this.gameThread = null;
   }

   /**
    * Each score gain is checked against the table and against the next scoreThresholds entry. Only
    * one threshold is passed per call. Each passed threshold adds 1 to livesCounter. After the
    * last threshold no further thresholds are awarded.
    */
   private void addScore(int points) {
      this.scoreCounter.addValue(points);
      this.scoreCounter.drawText();
      // The banner starts each time the running score qualifies for the table.
      if(this.highScores.qualifies(this.scoreCounter)) {
         this.newRecordBanner.startAnimation();
      }

      // For example, with thresholds {5000, 10000}: going from 4900 to 5900 grants a life and
      // moves to index 1, and reaching 10000 grants another life and turns further awards off.
      if(this.extraLivesPending && this.scoreCounter.getValue() >= GameConfig.scoreThresholds[this.extraLifeIndex]) {
         ++this.extraLifeIndex;
         if(this.extraLifeIndex >= GameConfig.scoreThresholds.length) {
            this.extraLivesPending = false;
            this.extraLifeIndex = 0;
         }

         this.livesCounter.addValue(1);
         this.livesCounter.drawText();
      }

   }

   /**
    * Draws the play scene for camera offset x and climb height y. It paints sky bands, then
    * clouds, ground, backdrop and hills with parallax, then the tower, its top, the launcher and
    * the bottom bar.
    */
   public void drawScene(int x, int y) {
      int bandHeight = 22;
      int bands = 7;
      // The level number picks the sky palette, capped at the last row of skyColors.
      int palette = this.levelCounter.getValue();
      if(palette > skyColors.length - 1) {
         palette = skyColors.length - 1;
      }

      // Seven bands start 22 px apart from y 20. For example, band 3 starts at y 86. Each fill is
      // taller than 22 px, but the next band paints over the overlap.
      for(int band = 0; band < bands; ++band) {
         int shade = this.skyOffset + band;
         if(shade > skyColors[palette].length - 1) {
            shade = skyColors[palette].length - 1;
         }

         BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
         BufferedSurface.bufferGraphics.setColor(skyColors[palette][shade]);
         BufferedSurface.bufferGraphics.fillRect(0, 20 + band * bandHeight, GameConfig.screenWidth, (band + 1) * bandHeight);
      }

      // Parallax layers scroll at different fractions of x
      int near = x;
      int half = x / 2;
      int quarter = x / 4;
      int far = x / 20;
      int ground = y;
      int cloudY = y / 8;

      // Each layer starts at tile -offset / width, which cancels whole tiles of its offset, so the
      // first tile lands just left of the screen. For example, with width 40 and offset 100: start
      // -2 and x = -3 * 40 + 100 = -20. The layer then draws screenWidth / width + 3 tiles.
      for(int tile = -far / GameConfig.cloudTileWidth; tile < GameConfig.screenWidth / GameConfig.cloudTileWidth + 3 - far / GameConfig.cloudTileWidth; ++tile) {
         BufferedSurface.drawImageClipped(cloudTile, (tile - 1) * GameConfig.cloudTileWidth + far, GameConfig.cloudTop + cloudY, 0, 0, GameConfig.cloudTileWidth, 15);
      }

      for(int tile = -quarter / GameConfig.groundTileWidth; tile < GameConfig.screenWidth / GameConfig.groundTileWidth + 3 - quarter / GameConfig.groundTileWidth; ++tile) {
         BufferedSurface.drawImageInClip(groundImage, (tile - 1) * GameConfig.groundTileWidth + quarter, GameConfig.groundTop + ground, 0, 0, GameConfig.groundTileWidth, 45, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
      }

      for(int tile = -half / GameConfig.backdropTileWidth; tile < GameConfig.screenWidth / GameConfig.backdropTileWidth + 3 - half / GameConfig.backdropTileWidth; ++tile) {
         BufferedSurface.drawImageInClip(backgroundImage, (tile - 1) * GameConfig.backdropTileWidth + half, GameConfig.backdropTop + ground, 0, 0, GameConfig.backdropTileWidth, 55, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
      }

      for(int tile = -near / GameConfig.hillTileWidth; tile < GameConfig.screenWidth / GameConfig.hillTileWidth + 3 - near / GameConfig.hillTileWidth; ++tile) {
         BufferedSurface.drawImageClipped(hillImage, (tile - 1) * GameConfig.hillTileWidth + near, GameConfig.hillTop + ground, 0, 0, GameConfig.hillTileWidth, 42);
      }

      // The tower base, its 20 floors, the top piece and the launcher all move with the full
      // camera offset and the climb height, like the hills.
      BufferedSurface.drawImageInClip(houseImage, GameConfig.towerX + near, GameConfig.towerBaseY + ground, 0, 0, 59, 43, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);

      // The tower is 20 floors of 28 px above the base, so its top lies 560 px above towerBaseY. This
      // matches the climb limit of 560.
      for(int floor = 1; floor <= 20; ++floor) {
         BufferedSurface.drawImageInClip(pillarImage, GameConfig.towerX + near, GameConfig.towerBaseY - 28 * floor + ground, 0, 0, 59, 28, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
      }

      BufferedSurface.drawImageInClip(shadowImage, GameConfig.towerX + 16 + near, GameConfig.towerBaseY - 560 - 10 + ground, 0, 0, 40, 10, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
      // The launcher image has two 68-px-wide frames. The second one shows while the sprite is in
      // animState 6, the firing moment.
      if(MonkeySprite.animState == 6) {
         BufferedSurface.drawImageInClip(launcherImage, GameConfig.launcherX + near, GameConfig.launcherY + ground, 68, 0, 68, 34, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
      } else {
         BufferedSurface.drawImageInClip(launcherImage, GameConfig.launcherX + near, GameConfig.launcherY + ground, 0, 0, 68, 34, 0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
      }

      // The bottom bar at y 194 to 208 is filled black and gets its part of hudImage. The clip is
      // then reset for the drawing that follows.
      BufferedSurface.bufferGraphics.setClip(0, 194, GameConfig.screenWidth, 14);
      BufferedSurface.bufferGraphics.setColor(0, 0, 0);
      BufferedSurface.bufferGraphics.fillRect(0, 194, GameConfig.screenWidth, 14);
      BufferedSurface.drawImageClipped(hudImage, 3, 194, 35, 0, 34, 13);
      BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
   }

   /**
    * Sets Hero.nearestX to the negated x of the first standing target and Hero.farthestX to the largest
    * negated x among standing targets. If no target is standing, both keep their old values.
    */
   private void computeScrollRange() {
      boolean found = false;

      // For example, with targets at posX -300 (destroyed), -500, -420 and -800: nearestX = 500
      // and farthestX = 800.
      for(int index = 0; this.levelObstacles[this.levelIndex][index][2] != -1; ++index) {
         if(this.targets[index].health > 0) {
            if(!found) {
               found = true;
               Hero.nearestX = -this.targets[index].posX;
               Hero.farthestX = -this.targets[index].posX;
            }

            if(-this.targets[index].posX > Hero.farthestX) {
               Hero.farthestX = -this.targets[index].posX;
            }
         }
      }

   }
}
