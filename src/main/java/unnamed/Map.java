/*
 * Loads a tile map from a binary ".map" resource and draws it through a camera, together with its
 * sprites and the game HUD. loadMap clears the previous map, then reads in a fixed order: tile
 * sheets and layers, collision grid, enemies, three decorative sprite layers, actors, objects,
 * exits and drifting animations. Every image load advances one shared image-index cursor. Visible
 * tiles are cached in an off-screen ring buffer, and paint patches it strip by strip as the camera
 * scrolls, then layers sprites sorted by bottom edge, the HUD and a minimap on top. unload drops
 * images and loadTileImages rebuilds them in the same order, while the collision queries, exit
 * checks, bind and load all work on the loaded grid and sprite list.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Images of ImageSprite layer entries come through the inherited get, and unload empties that
 * cache through the inherited clear.
 */
public final class Map extends ImageCache implements Loadable {
  public int mapWidth;
  public int mapHeight;
  private int layerCount;
  private int viewWidth;
  private int viewHeight;
  /**
   * Off-screen tile image a little larger than the view, filled as a ring buffer: map tile (col,
   * row) lands at cell (col % columns, row % rows), so scrolling only repaints newly exposed
   * strips.
   */
  private Image mapBuffer;
  private Graphics mapBufferGraphics;
  /**
   * Indexed [layer][row][col]; a cell stays null where the file gave a negative tile index, and
   * frame keeps the global tile index so loadTileImages can reattach images.
   */
  private Sprite[][][] tiles;
  /**
   * Static, so every Map shares it; readMapData overwrites it from the file, and all pixel math
   * here treats tiles as square with this edge length.
   */
  public static int tileSize = 16;
  public int mapPixelWidth;
  public int mapPixelHeight;
  public Vector triggers;
  /**
   * Indexed [row][col]; a value of 0 is what every query below treats as passable.
   */
  public byte[][] collisionGrid;
  public static String mapName;
  public String mapTitle;
  public StepContext gameState;
  /**
   * One sprite per exit, parallel to exits and exitVisible, drawn before the movers;
   * overlaySprites holds the matching sprite drawn after layer 2.
   */
  private Active[] animSprites;
  private Active[] overlaySprites;
  /**
   * Drawn before the movers; layer1Sprites is merged with the movers by bottom edge, and
   * layer2Sprites is drawn after them.
   */
  public Active[] layer0Sprites;
  public Active[] layer1Sprites;
  public Active[] layer2Sprites;
  public SpriteList spriteList;
  private Vector overlayList;
  private Vector interactables;
  private Vector collectables;
  /**
   * Exit rectangles in map pixels, each with a target map name in name and an entry tile in
   * targetX and targetY.
   */
  private ItemStats[] exits;
  private MapAnimation[] animations;
  /**
   * Column and row of the collision cell marked as the start tile; loadMap puts the hero at its
   * centre when neither the file nor the caller supplies a position.
   */
  private int[] startTile;
  private AnimationPlayer uiSheet;
  private Image[] hudImages;
  private Region[] hudRects;
  private Region[] barRects;
  /**
   * Icon indices from ImageUtil.itemIcons drawn into the first four HUD slots.
   */
  private int[] hudIndices;
  /**
   * Anchor for every HUD frame and region: half the view width and half the screen height, fixed
   * at construction.
   */
  private int screenOriginX;
  private int screenOriginY;
  private AnimationPlayer hudSprites;
  public Region hpBar;
  public int hpBarWidth;
  private int imageCounter = 0;
  /**
   * Cursor into mapData[0]; each image load takes the next byte as its second argument, so loads
   * must run in the same order in readMapData and loadTileImages, and the 512-entry row caps the
   * number of images per map.
   */
  private int imageIndex;
  /**
   * Set by unload; while it is false, loadTileImages returns at once.
   */
  private boolean needsReload;
  /**
   * Read as the last value of the animation section; it fills the screen before drawing and fills
   * every empty layer-0 cell of the tile buffer.
   */
  private int backgroundColor;
  private byte[][] mapData;
  private String[] tileSheetNames;
  public boolean inCombat = false;
  public Enemy enemyInfo;
  /**
   * Top-left corner of the view in map pixels.
   */
  public int cameraX;
  public int cameraY;
  /**
   * Inclusive tile range currently painted in mapBuffer; paint compares a new range with it to
   * repaint only the tiles that came into view.
   */
  private int firstTileX;
  private int firstTileY;
  /**
   * Set by setScroll; the next paint clamps the camera and patches the buffer before clearing it.
   */
  public boolean viewDirty;
  private int bufferWidth;
  private int bufferHeight;
  private int lastTileX;
  private int lastTileY;
  /**
   * When true, paint draws only the movers and returns before tiles, sprite layers and the HUD.
   */
  public boolean scriptedMode;
  /**
   * hintTimer drops by one each paint while a minimap exists and clears hintValue once it is
   * negative. hintFrame steps 0, 1, 2 and then stays at 2, choosing which strip of the digit and
   * frame images is drawn.
   */
  public int hintTimer;
  public int hintValue;
  public int hintFrame;
  private AnimationPlayer cursorSprite;
  /**
   * Counts down each paint while no exit is targeted; the minimap block in paint turns it into a
   * blink cycle.
   */
  private int blinkTimer;
  private boolean hasTarget;
  /**
   * Index into exits of the exit marked on the minimap once hasTarget is set.
   */
  private int targetIndex;
  private boolean[] exitVisible;
  /**
   * Forces paint to re-sort the mover list and rebuild sortedSprites. While false, the cached
   * order is replayed, so moved sprites keep their old depth until something sets this again.
   */
  public boolean spritesDirty;
  /**
   * Cached draw order of layer1Sprites merged with the movers, sized to both counts; only the
   * first sortedCount entries are valid.
   */
  private Active[] sortedSprites;
  private int sortedCount;
  private Image minimap;
  /**
   * centerOnHero does nothing unless this is true, and clears it after moving the camera.
   */
  public boolean needsCenter;
  /**
   * Each flag makes the next paint re-sort its layer by bottom edge once.
   */
  public boolean dirtyLayer0;
  public boolean dirtyLayer2;

  /**
   * Builds the HUD assets, which stay across maps; map data arrives later through loadMap.
   */
  public Map(StepContext gameState) {
    this.overlayList = new Vector(4, 4);
    this.interactables = new Vector(8, 8);
    this.collectables = new Vector(8, 8);
    this.startTile = new int[2];
    this.hudIndices = new int[] {31,30,32,33};
    this.triggers = new Vector(10, 10);
    this.hintTimer = 30;
    this.hintValue = 0;
    this.hintFrame = 0;
    this.blinkTimer = 23;
    this.hasTarget = false;
    this.targetIndex = 1;
    this.spritesDirty = true;
    this.needsCenter = true;
    this.spriteList = new SpriteList(this);
    this.gameState = gameState;
    this.uiSheet = new AnimationPlayer(this.uiSheet, "/U_20");
    this.hudImages = new Image[2];
    this.hudImages[0] = RandomUtil.loadImage("/cd1");
    this.hudImages[1] = RandomUtil.loadImage("/cd2");
    // paint indexes hudRects up to 5 and also once per cooldown, so this range must yield at least
    // that many regions.
    this.hudRects = this.uiSheet.getPartFrame(0).getHitBoxRange(0, 5);
    // paint uses the first three regions for the three stat bars.
    this.barRects = this.uiSheet.getPartFrame(1).getHitBoxRange(0, 2);
    this.hudSprites = new AnimationPlayer("/A_10");
    // Full-size rectangle of the enemy health bar; paint scales its width by the enemy's hp.
    this.hpBar = this.hudSprites.getPartFrame(0).getHitBox(0);
    this.screenOriginX = GameConfig.viewWidth / 2;
    this.screenOriginY = GameConfig.screenHeight / 2;
  }

  /**
   * Cuts a 16x16 cell from ImageUtil.itemIcons, numbered row by row, and draws it at the region
   * offset from the HUD anchor. With a 128 px wide sheet there are 8 columns, so index 19 takes
   * column 3, row 2, source (48, 32).
   */
  private void drawTile(Graphics graphics, int tileIndex, Region region) {
    int cols = ImageUtil.itemIcons.getWidth() / 16;
    int col = tileIndex % cols;
    int row = tileIndex / cols;
    ImageUtil.drawClipped(graphics, ImageUtil.itemIcons, col << 4, row << 4, 16, 16, this.screenOriginX + region.x, this.screenOriginY + region.y, 0);
  }

  /**
   * Releases the buffer and the tile images but keeps tile indices, layer arrays, mapData and
   * movers, so loadTileImages can rebuild the images later.
   */
  public final void unload() {
    this.mapBuffer = null;
    // With no map loaded, only the buffer is dropped, the cache cleared and the reload flag set.
    if (this.tiles != null) {
      int i = 0;
      while (i < this.tiles.length) {
        int j = 0;
        while (j < this.tiles[i].length) {
          int k = 0;
          while (k < this.tiles[i][j].length) {
            if (this.tiles[i][j][k] != null) {
              this.tiles[i][j][k].image = null;
            }
            k++;
          }
          j++;
        }
        i++;
      }
      i = 0;
      // update is called on every layer sprite and every mover before the cache is cleared.
      while (i < this.layer0Sprites.length) {
        this.layer0Sprites[i].update();
        i++;
      }
      i = 0;
      while (i < this.layer1Sprites.length) {
        this.layer1Sprites[i].update();
        i++;
      }
      i = 0;
      while (i < this.layer2Sprites.length) {
        this.layer2Sprites[i].update();
        i++;
      }
      Mover m = this.spriteList.head;
      while (m != null) {
        m.update();
        m = m.next;
      }
    }
    // Empties the inherited image cache, so the next get loads from resources again.
    this.clear();
    this.needsReload = true;
  }

  /**
   * Runs unload first, then drops every per-map array; loadMap empties the sprite list and vectors
   * itself. drawAnimations and the collision queries use these arrays without null checks, so a
   * new loadMap must follow before they run again.
   */
  public final void clearMapData() {
    this.unload();
    if (this.tiles != null) {
      int i = 0;
      while (i < this.tiles.length) {
        this.tiles[i] = null;
        i++;
      }
      this.tiles = null;
      i = 0;
      while (i < this.collisionGrid.length) {
        this.collisionGrid[i] = null;
        i++;
      }
      this.collisionGrid = null;
      this.animSprites = null;
      this.overlaySprites = null;
      this.layer0Sprites = null;
      this.layer1Sprites = null;
      this.layer2Sprites = null;
      this.exits = null;
      this.animations = null;
      i = 0;
      while (i < this.mapData.length) {
        this.mapData[i] = null;
        i++;
      }
      this.mapData = null;
    }
  }

  /**
   * Call after unload, not after clearMapData, which drops the mapData this reads. imageIndex
   * restarts at 0, so each image is fetched with the same byte it used in readMapData: tile sheets
   * first, then the ImageSprite entries of layers 0, 1 and 2 in order.
   */
  public final void loadTileImages() {
    this.imageIndex = 0;
    if (!this.needsReload) return;
    Image[] sheets = new Image[this.tileSheetNames.length];
    int[] offsets = new int[this.tileSheetNames.length];
    int totalTiles = 0;
    int i = 0;
    while (i < sheets.length) {
      sheets[i] = RandomUtil.loadImage(new StringBuffer().append("/").append(this.tileSheetNames[i]).toString(), this.mapData[0][this.imageIndex++]);
      // offsets holds the running end index of each sheet. Two sheets of 8 and 4 tiles give {8,
      // 12}, so the second sheet fills global indices 8 to 11.
      int tilesInSheet = sheets[i].getWidth() / Map.tileSize * (sheets[i].getHeight() / Map.tileSize);
      if (i == 0) {
        offsets[i] = tilesInSheet;
      } else {
        offsets[i] = offsets[i - 1] + tilesInSheet;
      }
      totalTiles += tilesInSheet;
      i++;
    }
    Image[] allTiles = new Image[totalTiles];
    i = 0;
    while (i < offsets.length) {
      int cols = sheets[i].getWidth() / Map.tileSize;
      int start = (i == 0) ? 0 : offsets[i - 1];
      int j = start;
      while (j < offsets[i]) {
        // Tiles inside a sheet are numbered row by row: with 4 columns, local index 6 comes from
        // column 2, row 1.
        int srcX = ((j - start) % cols) * Map.tileSize;
        int srcY = ((j - start) / cols) * Map.tileSize;
        allTiles[j] = Image.createImage(sheets[i], srcX, srcY, Map.tileSize, Map.tileSize, 0);
        j++;
      }
      i++;
    }
    i = 0;
    while (i < this.layerCount) {
      int col = 0;
      while (col < this.mapWidth) {
        int row = 0;
        while (row < this.mapHeight) {
          // Empty cells stay null; frame is the global index stored by readMapData.
          if (this.tiles[i][row][col] != null && this.tiles[i][row][col].frame >= 0) {
            this.tiles[i][row][col].image = allTiles[this.tiles[i][row][col].frame];
          }
          row++;
        }
        col++;
      }
      i++;
    }
    // unload dropped mapBuffer, so this creates a new one before updateView paints into it.
    this.createBuffer();
    i = 0;
    // The tile sprites keep the images they need; the slicing array lets go of its references.
    while (i < totalTiles) {
      allTiles[i] = null;
      i++;
    }
    i = 0;
    while (i < this.layer0Sprites.length) {
      // Entries that are not ImageSprite are cast to AnimSprite, so layers may hold only these two
      // kinds.
      if (this.layer0Sprites[i] instanceof ImageSprite) {
        ImageSprite s = (ImageSprite)this.layer0Sprites[i];
        s.image = this.get(s.imageName, this.mapData[0][this.imageIndex++]);
      } else {
        AnimSprite a = (AnimSprite)this.layer0Sprites[i];
        a.reload();
      }
      i++;
    }
    i = 0;
    while (i < this.layer1Sprites.length) {
      if (this.layer1Sprites[i] instanceof ImageSprite) {
        ImageSprite s = (ImageSprite)this.layer1Sprites[i];
        s.image = this.get(s.imageName, this.mapData[0][this.imageIndex++]);
      } else {
        AnimSprite a = (AnimSprite)this.layer1Sprites[i];
        a.reload();
      }
      i++;
    }
    i = 0;
    while (i < this.layer2Sprites.length) {
      if (this.layer2Sprites[i] instanceof ImageSprite) {
        ImageSprite s = (ImageSprite)this.layer2Sprites[i];
        s.image = this.get(s.imageName, this.mapData[0][this.imageIndex++]);
      } else {
        AnimSprite a = (AnimSprite)this.layer2Sprites[i];
        a.reload();
      }
      i++;
    }
    // Movers reload their own graphics through loadType.
    Mover m = this.spriteList.head;
    while (m != null) {
      m.loadType();
      m = m.next;
    }
    // Clamps the camera and paints the visible tiles into the fresh buffer.
    this.updateView();
    this.needsReload = false;
  }

  /**
   * mapFile may omit ".map". entryX and entryY are a tile position, with -1, -1 meaning the map's
   * start tile. skipInit skips the actor and object sections, the camera centring and the state
   * change. fromSave keeps kind-1 objects and may fire kind-1 triggers.
   */
  public final void loadMap(final String mapFile, int entryX, int entryY, final boolean skipInit, final boolean fromSave) {
    // introProgress and introTarget drive the loading progress: the target rises through 5, 20,
    // 40, 80 and 100 as sections finish, and the repaintNow calls between steps let the screen
    // show it.
    CreditsGame.introProgress = 0;
    this.gameState.ready = false;
    this.gameState.state.skipIntro = false;
    CreditsGame.introProgress = 0;
    CreditsGame.introTarget = 5;
    this.imageIndex = 0;
    // "town" becomes "town.map"; mapName keeps the suffixed name, which placeMarkers matches
    // against.
    String file = (!mapFile.endsWith(".map")) ? new StringBuffer().append(mapFile).append(".map").toString() : mapFile;
    Map.mapName = file;
    // The stream is opened before the old map is cleared, so a read failure below happens after
    // the old map is already gone.
    DataInputStream inputStream = RandomUtil.openStream(new StringBuffer().append("/").append(file).toString());
    ScriptManager.clearCache();
    this.gameState.state.repaintNow();
    this.clearMapData();
    this.gameState.enemies.removeAllElements();
    this.gameState.hitEffects.removeAllElements();
    this.gameState.shots.removeAllElements();
    this.gameState.itemDrops.removeAllElements();
    this.gameState.phase = 0;
    this.gameState.transition = -1;
    this.gameState.backdropShown = false;
    GameConfig.hintShown = true;
    this.hasTarget = false;
    this.gameState.active = true;
    this.gameState.paused = false;
    this.inCombat = false;
    this.enemyInfo = null;
    this.overlayList.removeAllElements();
    this.interactables.removeAllElements();
    this.collectables.removeAllElements();
    this.triggers.removeAllElements();
    this.spriteList.clear();
    // A fresh 512-byte row for the image-load cursor that was reset above.
    this.mapData = new byte[1][512];
    this.gameState.state.repaintNow();
    try {
      this.readMapData(inputStream);
      CreditsGame.introTarget = 20;
      int i = 0;
      boolean deserialized = false;
      this.gameState.state.repaintNow();
      if (skipInit) {
        // Setting deserialized here also keeps the hero where it is, since the placement block
        // below runs only when it is false.
        deserialized = true;
        // The actor section holds an int count and 14 bytes per record (three ints and two bytes,
        // as loadActors reads them), so it can be skipped by length; skipSection then walks the
        // object section.
        int skipCount = inputStream.readInt();
        inputStream.skip(skipCount * 14);
        Map.skipSection(inputStream);
      } else {
        deserialized = this.loadActors(inputStream);
        this.loadObjects(inputStream, fromSave);
      }
      this.gameState.state.repaintNow();
      // Runs after the actors so treasure boxes join the sprite list loaded from this file.
      this.placeMarkers();
      CreditsGame.introTarget = 40;
      this.gameState.state.repaintNow();
      // Exit record: name, then width, x, height and y as shorts, then the target tile as two
      // ints; a zero width or height means 16 px.
      byte exitCount = inputStream.readByte();
      this.exits = new ItemStats[exitCount];
      this.exitVisible = new boolean[exitCount];
      this.animSprites = new Active[exitCount];
      this.overlaySprites = new Active[exitCount];
      i = 0;
      while (i < exitCount) {
        this.exitVisible[i] = true;
        this.exits[i] = new ItemStats();
        this.exits[i].name = inputStream.readUTF();
        this.exits[i].width = inputStream.readShort();
        this.exits[i].width = (this.exits[i].width == 0) ? 16 : this.exits[i].width;
        this.exits[i].x = inputStream.readShort();
        this.exits[i].height = inputStream.readShort();
        this.exits[i].height = (this.exits[i].height == 0) ? 16 : this.exits[i].height;
        this.exits[i].y = inputStream.readShort();
        this.exits[i].targetX = inputStream.readInt();
        this.exits[i].targetY = inputStream.readInt();
        AnimSprite bgAnim = new AnimSprite();
        AnimSprite fgAnim = new AnimSprite();
        // Both exit sprites sit at the rectangle centre: x 32 with width 0 becomes width 16 and
        // centre 40.
        bgAnim.x = this.exits[i].x + this.exits[i].width / 2;
        bgAnim.y = this.exits[i].y + this.exits[i].height / 2;
        fgAnim.x = this.exits[i].x + this.exits[i].width / 2;
        fgAnim.y = this.exits[i].y + this.exits[i].height / 2;
        AnimationPlayer bgSheet = new AnimationPlayer(new StringBuffer().append("/").append(Config.defaultSpritePath).toString());
        AnimationPlayer fgSheet = new AnimationPlayer(new StringBuffer().append("/").append(Config.defaultSpritePath).toString());
        // The background and foreground sprites use actions 0 and 1 of the default sheet, each
        // loaded separately.
        bgAnim.setAnimation(bgSheet, 0);
        fgAnim.setAnimation(fgSheet, 1);
        this.animSprites[i] = bgAnim;
        this.overlaySprites[i] = fgAnim;
        i++;
      }
      this.gameState.state.repaintNow();
      this.loadAnimations(inputStream);
      CreditsGame.introTarget = 80;
      // Runs only when the actors section did not restore the hero: tile (3, 5) with 16 px tiles
      // becomes pixel (56, 88), the tile centre.
      if (!deserialized) {
        if (entryX == -1 && entryY == -1) {
          this.gameState.setHeroPos(this.startTile[0] * Map.tileSize + Map.tileSize / 2, this.startTile[1] * Map.tileSize + Map.tileSize / 2);
        } else {
          this.gameState.setHeroPos(entryX * Map.tileSize + Map.tileSize / 2, entryY * Map.tileSize + Map.tileSize / 2);
        }
      }
      this.gameState.state.repaintNow();
      this.gameState.refresh();
      this.gameState.state.repaintNow();
      // Room for spriteList.count movers plus every layer-1 sprite, the entries the merge in paint
      // can write.
      this.sortedSprites = new Active[this.spriteList.count + this.layer1Sprites.length];
      this.spritesDirty = true;
      this.gameState.state.repaintNow();
      // clearMapData dropped the old buffer, so a new one is normally made here, sized with the
      // new tile size.
      if (this.mapBuffer == null) {
        this.createBuffer();
      }
      this.gameState.state.repaintNow();
      // Centring is forced only when the actors were read from the file.
      if (!skipInit) {
        this.needsCenter = true;
        this.centerOnHero();
      }
      this.gameState.state.repaintNow();
      CreditsGame.introTarget = 100;
      // Paints the whole visible range into the buffer once the camera is placed.
      this.updateView();
      this.gameState.state.repaintNow();
      if (!skipInit) {
        // setState is called with different flags depending on whether this gameState is already
        // the current state.
        if (this.gameState.equals(this.gameState.state.currentState)) {
          this.gameState.state.setState(this.gameState, false, false, true);
        } else {
          this.gameState.state.setState(this.gameState, true, true, true);
        }
      }
      // Kind-1 triggers fire only for saves, and only when GameConfig.spawnTimer is 0.
      if (fromSave && GameConfig.spawnTimer == 0) {
        this.triggerEvents();
      }
    } catch (IOException e) {
      // sneakyThrow rethrows the checked IOException without a throws clause; the stream is closed
      // in either case.
      throw Map.<RuntimeException>sneakyThrow(e);
    } finally {
      try {
        inputStream.close();
      } catch (IOException e) { }
    }
    // The key is the name up to its first dot. The seven listed keys call gameState.setState(3, 8,
    // 2); every other map sets weather to 0.
    String mapKey = file.substring(0, file.indexOf("."));
    if (mapKey.equals("map40") || mapKey.equals("map41") || mapKey.equals("map42") || mapKey.equals("map43") || mapKey.equals("map44") || mapKey.equals("map45") || mapKey.equals("map46")) {
      this.gameState.setState(3, 8, 2);
    } else {
      this.gameState.weather = 0;
    }
    // paint draws the minimap under the same flag, so the flag must already be on when the map
    // loads.
    if (Config.showMinimap) {
      this.createMinimap(2);
    }
    // The images were just loaded, so loadTileImages has nothing to rebuild until the next unload.
    this.needsReload = false;
  }

  /**
   * Fires every trigger of kind 1 in list order, passing the game state.
   */
  private void triggerEvents() {
    int i = 0;
    while (i < this.triggers.size()) {
      GameEvent t = (GameEvent)this.triggers.elementAt(i);
      if (t.kind == 1) {
        t.trigger(this.gameState);
      }
      i++;
    }
  }

  /**
   * Treasure boxes from GameConfig.boxes whose spriteName is a prefix of the current map name are
   * put at the centre of their tile and added to the sprite list; tile (2, 4) gives pixel (40,
   * 72).
   */
  private void placeMarkers() {
    Vector boxes = new Vector(8, 8);
    int i = 0;
    while (i < GameConfig.boxes.length) {
      if (Map.mapName.startsWith(GameConfig.boxes[i].spriteName)) {
        boxes.addElement(GameConfig.boxes[i]);
      }
      i++;
    }
    i = 0;
    while (i < boxes.size()) {
      TreasureBox box = (TreasureBox)boxes.elementAt(i);
      box.setPosition(box.boxTileX * Map.tileSize + (Map.tileSize >> 1), box.boxTileY * Map.tileSize + (Map.tileSize >> 1));
      this.spriteList.add(box);
      i++;
    }
    boxes.removeAllElements();
  }

  /**
   * Record: name (also the image path), x and y shorts, signed periodX and periodY bytes, and
   * whether it draws behind; the section ends with the background colour.
   */
  private void loadAnimations(DataInputStream dis) throws IOException {
    byte animCount = dis.readByte();
    this.animations = new MapAnimation[animCount];
    int i = 0;
    while (i < animCount) {
      this.animations[i] = new MapAnimation(this);
      this.animations[i].name = dis.readUTF();
      this.animations[i].image = RandomUtil.loadImage(new StringBuffer().append("/").append(this.animations[i].name).toString());
      this.animations[i].x = dis.readShort();
      this.animations[i].y = dis.readShort();
      // A period of n moves the image one pixel every |n| paints, with the sign giving the
      // direction; 0 keeps that axis still.
      this.animations[i].periodX = dis.readByte();
      this.animations[i].periodY = dis.readByte();
      this.animations[i].behind = dis.readBoolean();
      i++;
    }
    this.backgroundColor = dis.readInt();
  }

  /**
   * Skips one object record per pass in the layout loadObjects reads: four shorts and a kind byte
   * (9 bytes), a flag, a UTF script name, a short and a flag.
   */
  private static void skipSection(DataInputStream dis) throws IOException {
    int count = dis.readInt();
    int i = 0;
    while (i < count) {
      dis.skip(9L);
      dis.readBoolean();
      dis.readUTF();
      dis.skip(2L);
      dis.readBoolean();
      i++;
    }
  }

  /**
   * Each record becomes an actor through DialogManager.addActor; kind-1 objects are added only
   * when loading from a save. The script name gets a leading slash so it resolves as a resource
   * path.
   */
  private void loadObjects(DataInputStream dis, boolean fromSave) throws IOException {
    int count = dis.readInt();
    int i = 0;
    while (i < count) {
      short x = dis.readShort();
      short y = dis.readShort();
      short w = dis.readShort();
      short h = dis.readShort();
      byte kind = dis.readByte();
      boolean autoStart = dis.readBoolean();
      String script = new StringBuffer().append("/").append(dis.readUTF()).toString();
      short actorIndex = dis.readShort();
      boolean looping = dis.readBoolean();
      if (fromSave || kind != 1) {
        DialogManager.addActor(this, x, y, w, h, kind, autoStart, script, actorIndex, looping);
      }
      i++;
    }
  }

  /**
   * Binds the sprite list to the game state and resets the hero's offsets, then reads 14-byte
   * records of x, y, slot, behaviour and direction. A record whose slot equals the hero's moves
   * the hero and makes the method return true. Every other record creates a Mover added to the
   * sprite list, hidden unless its slot is in the listed set.
   */
  private boolean loadActors(DataInputStream dis) throws IOException {
    boolean heroRestored = false;
    this.gameState.setSpriteList(this.spriteList);
    this.gameState.getHero().offsetX = 0;
    this.gameState.getHero().offsetY = 0;
    this.gameState.getHero().move(this);
    int actorCount = dis.readInt();
    int i = 0;
    while (i < actorCount) {
      int x = dis.readInt();
      int y = dis.readInt();
      int slot = dis.readInt();
      byte behavior = dis.readByte();
      byte direction = dis.readByte();
      Mover actor = null;
      if (slot == this.gameState.getHero().slot) {
        actor = this.gameState.getHero();
        this.gameState.setHeroPos(x, y);
        heroRestored = true;
        if (Config.verbose) {
          System.out.println(new StringBuffer().append("hero load at ").append(x).append(" ").append(y).toString());
        }
      } else {
        actor = new Mover(slot, this.gameState.getHero(), this.gameState.pathFinder, this);
        if (slot != 3 && slot != 11 && slot != 12 && slot != 15 && slot != 16 && slot != 21 && slot != 25 && slot != 26 && slot != 27) {
          actor.visible = false;
        }
        this.registerSprite(actor);
      }
      actor.setPosition(x, y);
      actor.setBehavior(behavior);
      actor.setDirection(direction);
      i++;
    }
    return heroRestored;
  }

  private void registerSprite(final Mover actor) {
    this.spriteList.add(actor);
  }

  /**
   * Item drops go only into the game state's list, not the sprite list; paint casts each one to
   * Missile, so only Missile instances belong here.
   */
  public final void addItemDrop(Mover mover) {
    this.gameState.itemDrops.addElement(mover);
  }

  /**
   * Hit effects, shots and enemies are kept both in their game-state list and in the sprite list,
   * which draws and sorts them.
   */
  public final void addHitEffect(Mover mover) {
    this.gameState.hitEffects.addElement(mover);
    this.registerSprite(mover);
  }

  public final void addShot(Mover mover) {
    // paint casts entries of shots to Projectile when it draws them over the hero.
    this.gameState.shots.addElement(mover);
    this.registerSprite(mover);
  }

  public final void addEnemy(Mover mover) {
    this.gameState.enemies.addElement(mover);
    this.registerSprite(mover);
  }

  /**
   * Removes the mover from the enemy list and the sprite list only; hit effects and shots stay in
   * their game-state lists.
   */
  public final void removeSprite(Mover mover) {
    this.gameState.enemies.removeElement(mover);
    this.spriteList.remove(mover);
  }

  private void readMapData(DataInputStream dis) {
    try {
      // The tile sheet count is a signed byte; each name resolves to "/" plus the name.
      this.tileSheetNames = new String[dis.readByte()];
      int i = 0;
      while (i < this.tileSheetNames.length) {
        this.tileSheetNames[i] = dis.readUTF();
        i++;
      }
      this.mapTitle = dis.readUTF();
      int tw = dis.readInt();
      int th = dis.readInt();
      // tileSize takes tw and then th, so it ends up holding the height value.
      Map.tileSize = tw;
      Map.tileSize = th;
      Image[] sheets = new Image[this.tileSheetNames.length];
      int[] tileCounts = new int[this.tileSheetNames.length];
      int totalTiles = 0;
      i = 0;
      while (i < sheets.length) {
        sheets[i] = RandomUtil.loadImage(new StringBuffer().append("/").append(this.tileSheetNames[i]).toString(), this.mapData[0][this.imageIndex++]);
        int tilesInSheet = sheets[i].getWidth() / tw * (sheets[i].getHeight() / th);
        totalTiles += tilesInSheet;
        // tileCounts holds running end indices, as offsets does in loadTileImages.
        tileCounts[i] = totalTiles;
        i++;
      }
      this.mapWidth = dis.readInt();
      this.mapHeight = dis.readInt();
      this.layerCount = dis.readByte();
      this.mapPixelWidth = Map.tileSize * this.mapWidth;
      this.mapPixelHeight = Map.tileSize * this.mapHeight;
      // The view is the full screen size.
      this.viewWidth = GameConfig.screenWidth;
      this.viewHeight = GameConfig.screenHeight;
      this.tiles = new Sprite[this.layerCount][this.mapHeight][this.mapWidth];
      Image[] allTiles = new Image[totalTiles];
      i = 0;
      while (i < tileCounts.length) {
        int cols = sheets[i].getWidth() / Map.tileSize;
        int start = (i == 0) ? 0 : tileCounts[i - 1];
        int j = start;
        while (j < tileCounts[i]) {
          int srcX = ((j - start) % cols) * Map.tileSize;
          int srcY = ((j - start) / cols) * Map.tileSize;
          allTiles[j] = Image.createImage(sheets[i], srcX, srcY, Map.tileSize, Map.tileSize, 0);
          j++;
        }
        i++;
      }
      // Tile indices are stored layer by layer, and within a layer column by column with rows
      // innermost; a negative index leaves the cell empty.
      int layer = 0;
      while (layer < this.layerCount) {
        int col = 0;
        while (col < this.mapWidth) {
          int row = 0;
          while (row < this.mapHeight) {
            int idx = dis.readInt();
            if (idx >= 0) {
              this.tiles[layer][row][col] = new Sprite(allTiles[idx], idx);
            }
            row++;
          }
          col++;
        }
        layer++;
      }
      i = 0;
      while (i < totalTiles) {
        allTiles[i] = null;
        i++;
      }
      // Alpha bytes follow in the same order and are read for every cell, even empty ones, so the
      // stream stays aligned.
      layer = 0;
      while (layer < this.layerCount) {
        int col = 0;
        while (col < this.mapWidth) {
          int row = 0;
          while (row < this.mapHeight) {
            byte alpha = dis.readByte();
            if (this.tiles[layer][row][col] != null) {
              this.tiles[layer][row][col].setAlpha(alpha);
            }
            row++;
          }
          col++;
        }
        layer++;
      }
      // Collision bytes are also stored column by column, one per cell.
      this.collisionGrid = new byte[this.mapHeight][this.mapWidth];
      i = 0;
      while (i < this.mapWidth) {
        int j = 0;
        while (j < this.mapHeight) {
          this.collisionGrid[j][i] = dis.readByte();
          // 99 marks the default start tile; it is walkable
          if (this.collisionGrid[j][i] == 99) {
            this.startTile[0] = i;
            this.startTile[1] = j;
            this.collisionGrid[j][i] = 0;
          }
          j++;
        }
        i++;
      }
      // An optional enemy list of type and tile position; each enemy is spawned at once through
      // DialogManager.spawnEnemy.
      boolean hasEnemies = dis.readBoolean();
      if (hasEnemies) {
        int enemyCount = dis.readInt();
        int k = 0;
        while (k < enemyCount) {
          int enemyType = dis.readInt();
          int tileX = dis.readInt();
          int tileY = dis.readInt();
          DialogManager.spawnEnemy(this.gameState, enemyType, tileX, tileY);
          k++;
        }
      }
      // Layer 0 record: an animated flag, then either an action int and animation file or an alpha
      // byte and image name, then x, y, width and height ints, one unread short and the baseline
      // short. Layers 1 and 2 use the same layout.
      int count = dis.readInt();
      this.layer0Sprites = new Active[count];
      int k = 0;
      while (k < count) {
        boolean isAnim = dis.readBoolean();
        Active sprite = null;
        AnimSprite animSp = null;
        ImageSprite imgSp = null;
        if (isAnim) {
          int action = dis.readInt();
          String file = dis.readUTF();
          animSp = new AnimSprite();
          animSp.setup(file, action);
          // An animated sprite whose action has a damage box goes into interactables, and one with
          // a hit box into collectables; it can be in both.
          if (animSp.animation.hasDamageBox(action)) {
            this.interactables.addElement(animSp);
          }
          if (animSp.animation.hasHitBox(action)) {
            this.collectables.addElement(animSp);
          }
          sprite = animSp;
        } else {
          imgSp = new ImageSprite();
          imgSp.alpha = dis.readByte();
          imgSp.imageName = dis.readUTF();
          // Each image sprite takes the next image-index byte, in the order loadTileImages
          // repeats.
          imgSp.image = this.get(imgSp.imageName, this.mapData[0][this.imageIndex++]);
          sprite = imgSp;
        }
        // slot is the sprite's index within its layer at load time.
        sprite.slot = k;
        sprite.x = dis.readInt();
        sprite.y = dis.readInt();
        sprite.width = dis.readInt();
        sprite.height = dis.readInt();
        dis.readShort();
        sprite.baseline = dis.readShort();
        this.layer0Sprites[k] = sprite;
        k++;
      }
      // Layer 1 uses the same layout; these sprites are later merged with the movers by bottom
      // edge.
      count = dis.readInt();
      this.layer1Sprites = new Active[count];
      k = 0;
      while (k < count) {
        boolean isAnim = dis.readBoolean();
        Active sprite = null;
        AnimSprite animSp = null;
        ImageSprite imgSp = null;
        if (isAnim) {
          int action = dis.readInt();
          String file = dis.readUTF();
          animSp = new AnimSprite();
          animSp.setup(file, action);
          if (animSp.animation.hasDamageBox(action)) {
            this.interactables.addElement(animSp);
          }
          if (animSp.animation.hasHitBox(action)) {
            this.collectables.addElement(animSp);
          }
          sprite = animSp;
        } else {
          imgSp = new ImageSprite();
          imgSp.alpha = dis.readByte();
          imgSp.imageName = dis.readUTF();
          imgSp.image = this.get(imgSp.imageName, this.mapData[0][this.imageIndex++]);
          sprite = imgSp;
        }
        sprite.slot = k;
        sprite.x = dis.readInt();
        sprite.y = dis.readInt();
        sprite.width = dis.readInt();
        sprite.height = dis.readInt();
        dis.readShort();
        sprite.baseline = dis.readShort();
        this.layer1Sprites[k] = sprite;
        k++;
      }
      // Layer 2 uses the same layout and is drawn after the movers.
      count = dis.readInt();
      this.layer2Sprites = new Active[count];
      k = 0;
      while (k < count) {
        boolean isAnim = dis.readBoolean();
        Active sprite = null;
        AnimSprite animSp = null;
        ImageSprite imgSp = null;
        if (isAnim) {
          int action = dis.readInt();
          String file = dis.readUTF();
          animSp = new AnimSprite();
          animSp.setup(file, action);
          if (animSp.animation.hasDamageBox(action)) {
            this.interactables.addElement(animSp);
          }
          if (animSp.animation.hasHitBox(action)) {
            this.collectables.addElement(animSp);
          }
          sprite = animSp;
        } else {
          imgSp = new ImageSprite();
          imgSp.alpha = dis.readByte();
          imgSp.imageName = dis.readUTF();
          imgSp.image = this.get(imgSp.imageName, this.mapData[0][this.imageIndex++]);
          sprite = imgSp;
        }
        sprite.slot = k;
        sprite.x = dis.readInt();
        sprite.y = dis.readInt();
        sprite.width = dis.readInt();
        sprite.height = dis.readInt();
        dis.readShort();
        sprite.baseline = dis.readShort();
        this.layer2Sprites[k] = sprite;
        k++;
      }
    } catch (IOException e) {
      // A read failure leaves the partly built map in place and reaches loadMap as an unchecked
      // exception.
      throw Map.<RuntimeException>sneakyThrow(e);
    }
  }

  /**
   * In-place exchange sort by ascending bottom edge, quadratic in the count and not stable.
   * Bottoms 30, 10, 20 become 10, 30, 20 after the first pass and 10, 20, 30 after the second.
   */
  private static void sortSprites(Active[] sprites) {
    int sortIndex = 0;
    while (sortIndex < sprites.length) {
      int target = sortIndex + 1;
      while (target < sprites.length) {
        Active curr = sprites[sortIndex];
        Active next = sprites[target];
        if (curr.getBottom() > next.getBottom()) {
          sprites[sortIndex] = next;
          sprites[target] = curr;
        }
        target++;
      }
      sortIndex++;
    }
  }

  /**
   * Appends newSprites to layer insertAt and re-sorts it. insertAt must be 0, 1 or 2, since any
   * other value leaves target null. For layer 1 the sort cache is resized and marked stale,
   * because paint replays it.
   */
  public final void insertSprites(final Active[] newSprites, int insertAt) {
    Active[] target = null;
    switch(insertAt) {
      case 0: {
        target = this.layer0Sprites;
        break;
      }
      case 1: {
        target = this.layer1Sprites;
        System.out.println(new StringBuffer().append("before insert ").append(this.layer1Sprites.length).toString());
        break;
      }
      case 2: {
        target = this.layer2Sprites;
        break;
      }
    }
    Vector combined = new Vector(target.length + newSprites.length);
    int j = 0;
    while (j < target.length) {
      combined.addElement(target[j]);
      j++;
    }
    j = 0;
    while (j < newSprites.length) {
      combined.addElement(newSprites[j]);
      j++;
    }
    Active[] result = new Active[combined.size()];
    combined.copyInto(result);
    // The new array is stored before sorting; sortSprites works in place on that same array.
    switch(insertAt) {
      case 0: {
        this.layer0Sprites = result;
        break;
      }
      case 1: {
        this.layer1Sprites = result;
        System.out.println(new StringBuffer().append("after insert ").append(this.layer1Sprites.length).toString());
        this.sortedSprites = new Active[this.spriteList.count + this.layer1Sprites.length];
        this.spritesDirty = true;
        break;
      }
      case 2: {
        this.layer2Sprites = result;
        break;
      }
    }
    Map.sortSprites(result);
  }

  /**
   * Single-sprite form of insertSprites with the same layer rules; the layer is re-sorted after
   * each addition.
   */
  public final void addSprite(final Active sprite, int insertAt) {
    Active[] target = null;
    switch(insertAt) {
      case 0: {
        target = this.layer0Sprites;
        break;
      }
      case 1: {
        target = this.layer1Sprites;
        break;
      }
      case 2: {
        target = this.layer2Sprites;
        break;
      }
    }
    Vector combined = new Vector(target.length + 1);
    int j = 0;
    while (j < target.length) {
      combined.addElement(target[j]);
      j++;
    }
    combined.addElement(sprite);
    Active[] result = new Active[combined.size()];
    combined.copyInto(result);
    switch(insertAt) {
      case 0: {
        this.layer0Sprites = result;
        break;
      }
      case 1: {
        this.layer1Sprites = result;
        this.sortedSprites = new Active[this.spriteList.count + this.layer1Sprites.length];
        this.spritesDirty = true;
        break;
      }
      case 2: {
        this.layer2Sprites = result;
        break;
      }
    }
    Map.sortSprites(result);
  }

  /**
   * Keeps every entry that is not equal to any sprite in toRemove and calls update on each removed
   * one; sprites in toRemove that are not in the layer are ignored.
   */
  public final void removeSprites(final Active[] toRemove, int layer) {
    Active[] target = null;
    switch(layer) {
      case 0: {
        target = this.layer0Sprites;
        break;
      }
      case 1: {
        target = this.layer1Sprites;
        break;
      }
      case 2: {
        target = this.layer2Sprites;
        break;
      }
    }
    // Vector rejects a negative capacity, so the layer must hold at least one sprite.
    Vector kept = new Vector(target.length - 1);
    int i = 0;
    while (i < target.length) {
      Active candidate = target[i];
      boolean removed = false;
      int j = 0;
      while (j < toRemove.length) {
        if (candidate.equals(toRemove[j])) {
          removed = true;
          break;
        }
        j++;
      }
      if (removed) {
        candidate.update();
      } else {
        kept.addElement(candidate);
      }
      i++;
    }
    Active[] result = new Active[kept.size()];
    kept.copyInto(result);
    switch(layer) {
      case 0: {
        this.layer0Sprites = result;
        break;
      }
      case 1: {
        this.layer1Sprites = result;
        this.sortedSprites = new Active[this.spriteList.count + this.layer1Sprites.length];
        this.spritesDirty = true;
        break;
      }
      case 2: {
        this.layer2Sprites = result;
        break;
      }
    }
    Map.sortSprites(result);
  }

  /**
   * Drops every entry equal to toRemove, not only the first, and calls update on toRemove once
   * even when it was absent.
   */
  public final void removeSpriteAt(final Active toRemove, int layer) {
    Active[] target = null;
    switch(layer) {
      case 0: {
        target = this.layer0Sprites;
        break;
      }
      case 1: {
        target = this.layer1Sprites;
        break;
      }
      case 2: {
        target = this.layer2Sprites;
        break;
      }
    }
    Vector kept = new Vector(target.length - 1);
    int i = 0;
    while (i < target.length) {
      Active candidate = target[i];
      if (!candidate.equals(toRemove)) {
        kept.addElement(candidate);
      }
      i++;
    }
    toRemove.update();
    Active[] result = new Active[kept.size()];
    kept.copyInto(result);
    switch(layer) {
      case 0: {
        this.layer0Sprites = result;
        break;
      }
      case 1: {
        this.layer1Sprites = result;
        this.sortedSprites = new Active[this.spriteList.count + this.layer1Sprites.length];
        this.spritesDirty = true;
        break;
      }
      case 2: {
        this.layer2Sprites = result;
        break;
      }
    }
    Map.sortSprites(result);
  }

  // The tile buffer is used as a ring buffer; the visible area may wrap around its edges.
  private void drawWrapped(Graphics g) {
    // wrapX and wrapY are true when the view's span on that axis does not cross the buffer's edge.
    // One blit then covers it; otherwise the span splits into two blits per crossed axis, up to
    // four.
    boolean wrapX = false;
    boolean wrapY = false;
    int baseCol = this.cameraX % this.bufferWidth;
    int baseRow = this.cameraY % this.bufferHeight;
    // With a 256 px buffer, a 240 px view and cameraX 100, the start is 100 and the end is 340 mod
    // 256 = 84. The split case therefore copies buffer x 100..255 to screen 0 and x 0..83 to
    // screen 156.
    int col = (this.cameraX + this.viewWidth) % this.bufferWidth;
    int row = (this.cameraY + this.viewHeight) % this.bufferHeight;
    wrapX = baseCol <= col;
    wrapY = baseRow <= row;
    if (wrapX && wrapY) {
      this.drawRegion(g, baseCol, baseRow, this.viewWidth, this.viewHeight, 0, 0);
    } else if (wrapY) {
      this.drawRegion(g, baseCol, baseRow, this.bufferWidth - baseCol, this.viewHeight, 0, 0);
      this.drawRegion(g, 0, baseRow, col, this.viewHeight, this.bufferWidth - baseCol, 0);
    } else if (wrapX) {
      this.drawRegion(g, baseCol, baseRow, this.viewWidth, this.bufferHeight - baseRow, 0, 0);
      this.drawRegion(g, baseCol, 0, this.viewWidth, row, 0, this.bufferHeight - baseRow);
    } else {
      this.drawRegion(g, baseCol, baseRow, this.bufferWidth - baseCol, this.bufferHeight - baseRow, 0, 0);
      this.drawRegion(g, 0, baseRow, col, this.bufferHeight - baseRow, this.bufferWidth - baseCol, 0);
      this.drawRegion(g, baseCol, 0, this.bufferWidth - baseCol, row, 0, this.bufferHeight - baseRow);
      this.drawRegion(g, 0, 0, col, row, this.bufferWidth - baseCol, this.bufferHeight - baseRow);
    }
  }

  /**
   * Shows the buffer area (srcX, srcY, width, height) at (dstX, dstY) by narrowing the clip to the
   * destination and drawing the whole buffer offset by dst minus src, then restores the previous
   * clip.
   */
  private final void drawRegion(Graphics g, int srcX, int srcY, int width, int height, int dstX, int dstY) {
    int prevX = g.getClipX();
    int prevY = g.getClipY();
    int prevW = g.getClipWidth();
    int prevH = g.getClipHeight();
    g.clipRect(dstX, dstY, width, height);
    g.drawImage(this.mapBuffer, dstX - srcX, dstY - srcY, 0);
    g.setClip(prevX, prevY, prevW, prevH);
  }

  private void setScroll(int x, int y) {
    // No clamping here; paint clamps cameraX and cameraY when it handles viewDirty.
    this.cameraX = x;
    this.cameraY = y;
    this.viewDirty = true;
  }

  /**
   * Enough tile cells for the view at any sub-tile offset: a 176 px view with 16 px tiles gets 192
   * px, while a 180 px view gets 11 tiles plus two, 208 px.
   */
  private final void createBuffer() {
    this.bufferWidth = this.viewWidth;
    this.bufferHeight = this.viewHeight;
    if (this.viewWidth % Map.tileSize != 0) {
      this.bufferWidth = this.viewWidth / Map.tileSize * Map.tileSize + (Map.tileSize << 1);
    } else {
      this.bufferWidth += Map.tileSize;
    }
    if (this.viewHeight % Map.tileSize != 0) {
      this.bufferHeight = this.viewHeight / Map.tileSize * Map.tileSize + (Map.tileSize << 1);
    } else {
      this.bufferHeight += Map.tileSize;
    }
    // An existing buffer is reused; every call fills it black, since setColor drops the alpha
    // byte.
    if (this.mapBuffer == null) {
      this.mapBuffer = Image.createImage(this.bufferWidth, this.bufferHeight);
      this.mapBufferGraphics = this.mapBuffer.getGraphics();
    }
    this.mapBufferGraphics.setColor(0xFF000000);
    this.mapBufferGraphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
  }

  /**
   * Clamps the camera to the map, then repaints the whole visible tile range. The range is
   * inclusive, so a 176 px view at cameraX 0 covers columns 0 to 11, twelve tiles, which fits the
   * 192 px buffer without two tiles sharing a cell.
   */
  public final void updateView() {
    if (this.cameraX < 0) {
      this.cameraX = 0;
    }
    if (this.cameraY < 0) {
      this.cameraY = 0;
    }
    if (this.cameraX > this.mapPixelWidth - this.viewWidth) {
      this.cameraX = this.mapPixelWidth - this.viewWidth;
    }
    if (this.cameraY > this.mapPixelHeight - this.viewHeight) {
      this.cameraY = this.mapPixelHeight - this.viewHeight;
    }
    this.firstTileX = this.cameraX / Map.tileSize;
    this.firstTileY = this.cameraY / Map.tileSize;
    this.lastTileX = (this.cameraX + this.viewWidth) / Map.tileSize;
    this.lastTileY = (this.cameraY + this.viewHeight) / Map.tileSize;
    this.redrawTiles(this.firstTileX, this.firstTileY, this.lastTileX, this.lastTileY);
  }

  /**
   * Paints each layer in order over the given inclusive tile range into ring cells, so higher
   * layers overwrite lower ones; rows and columns past the map edge are skipped.
   */
  private final void redrawTiles(int startCol, int startRow, int endCol, int endRow) {
    int displayCols = this.bufferWidth / Map.tileSize;
    int displayRows = this.bufferHeight / Map.tileSize;
    int layer = 0;
    while (layer < this.layerCount) {
      int row = startRow;
      while (row <= endRow && row < this.mapHeight) {
        int col = startCol;
        while (col <= endCol && col < this.mapWidth) {
          int drawCol = col % displayCols;
          int drawRow = row % displayRows;
          int drawX = drawCol * Map.tileSize;
          int drawY = drawRow * Map.tileSize;
          if (this.tiles[layer][row][col] != null) {
            this.tiles[layer][row][col].draw(this.mapBufferGraphics, drawX, drawY);
            // With Config.showCollisions on, a blocked cell is tinted red over each tile drawn
            // there.
            if (Config.showCollisions && this.collisionGrid[row][col] != 0) {
              this.mapBufferGraphics.setColor(0xFFFF0000);
              this.mapBufferGraphics.fillRect(drawX, drawY, Map.tileSize, Map.tileSize);
            }
          } else if (layer == 0) {
            this.mapBufferGraphics.setColor(this.backgroundColor);
            this.mapBufferGraphics.fillRect(drawX, drawY, Map.tileSize, Map.tileSize);
          }
          col++;
        }
        row++;
      }
      layer++;
    }
  }

  /**
   * Draws one frame back to front: background and backdrop, behind-animations, tile buffer, layer
   * 0, exit back sprites, item drops, layer 1 merged with movers, layer 2, exit front sprites,
   * front animations, the controlled hero, some shots, HUD, enemy bar, hint number and minimap.
   */
  public final void paint(final Graphics g, final int cam, final int bx, final boolean drawMovers) {
    g.setColor(this.backgroundColor);
    g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    if (this.gameState.backdropShown && this.gameState.backdrop != null) {
      this.gameState.backdrop.draw(g, GameConfig.screenWidth / 2, GameConfig.viewHeight / 2);
    }
    g.translate(0, 0);
    // Scripted mode draws only the movers in list order and skips everything else, including
    // animation movement.
    if (this.scriptedMode) {
      Mover m = this.spriteList.head;
      while (m != null) {
        if (m.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
          m.render(g, this.cameraX, this.cameraY);
        }
        m = m.next;
      }
      g.translate(0, 0);
      return;
    }
    this.drawAnimations(g, true);
    // The same clamp as updateView; after it, only the strips that entered the view are repainted
    // into the buffer.
    if (this.viewDirty) {
      if (this.cameraX < 0) {
        this.cameraX = 0;
      }
      if (this.cameraY < 0) {
        this.cameraY = 0;
      }
      if (this.cameraX > this.mapPixelWidth - this.viewWidth) {
        this.cameraX = this.mapPixelWidth - this.viewWidth;
      }
      if (this.cameraY > this.mapPixelHeight - this.viewHeight) {
        this.cameraY = this.mapPixelHeight - this.viewHeight;
      }
      int newFirstX = this.cameraX / Map.tileSize;
      int newFirstY = this.cameraY / Map.tileSize;
      int newLastX = (this.cameraX + this.viewWidth) / Map.tileSize;
      int newLastY = (this.cameraY + this.viewHeight) / Map.tileSize;
      // Moving right one tile, from columns 3..14 to 4..15, repaints only column 15 across the new
      // rows. The vertical step then uses the new columns, so corner tiles are covered.
      if (newFirstX != this.firstTileX || newLastX != this.lastTileX) {
        if (newLastX > this.lastTileX) {
          this.redrawTiles(this.lastTileX + 1, newFirstY, newLastX, newLastY);
        } else if (newFirstX < this.firstTileX) {
          this.redrawTiles(newFirstX, newFirstY, this.firstTileX - 1, newLastY);
        }
        this.firstTileX = newFirstX;
        this.lastTileX = newLastX;
      }
      if (newFirstY != this.firstTileY || newLastY != this.lastTileY) {
        if (newLastY > this.lastTileY) {
          this.redrawTiles(newFirstX, this.lastTileY + 1, newLastX, newLastY);
        } else if (newFirstY < this.firstTileY) {
          this.redrawTiles(newFirstX, newFirstY, newLastX, this.firstTileY - 1);
        }
        this.firstTileY = newFirstY;
        this.lastTileY = newLastY;
      }
      this.drawWrapped(g);
      this.viewDirty = false;
    } else {
      this.drawWrapped(g);
    }
    if (this.dirtyLayer0) {
      Map.sortSpritesByY(this.layer0Sprites);
      this.dirtyLayer0 = false;
    }
    if (this.dirtyLayer2) {
      Map.sortSpritesByY(this.layer2Sprites);
      this.dirtyLayer2 = false;
    }
    if (this.layer0Sprites != null) {
      this.drawSprites(this.layer0Sprites, g, this.cameraX, this.cameraY, false);
    }
    if (this.animSprites != null) {
      this.drawVisibleSprites(this.animSprites, g, this.cameraX, this.cameraY);
    }
    // Item drops are drawn here, before layer 1 and the movers.
    int i = 0;
    while (i < this.gameState.itemDrops.size()) {
      Missile missile = (Missile)this.gameState.itemDrops.elementAt(i);
      if (missile != null) {
        missile.render(g, this.cameraX, this.cameraY);
      }
      i++;
    }
    if (this.spriteList != null) {
      SpriteList npcList = this.spriteList;
      Active[] s1 = this.layer1Sprites;
      int camX = this.cameraX;
      int camY = this.cameraY;
      boolean interleave = drawMovers;
      // When stale, the mover list is re-linked by bottom edge and merged with layer 1 into
      // sortedSprites; otherwise the cached order is replayed.
      if (this.spritesDirty) {
        if (this.sortedSprites.length != this.spriteList.count + s1.length) {
          this.sortedSprites = new Active[this.spriteList.count + s1.length];
        }
        // selection sort of the mover list by bottom edge
        if (npcList.head != null) {
          Mover placed = null;
          Mover minNode = null;
          Mover prev = null;
          Mover curr = npcList.head;
          // Each pass finds the lowest-bottom node from curr onward, with prev as its predecessor,
          // and swaps it into curr's place by relinking. placed is the last fixed node, whose next
          // must point at the new one.
          while (curr.next != null) {
            minNode = curr;
            prev = curr;
            Mover probe = curr;
            while (probe.next != null) {
              if (minNode.getBottom() > probe.next.getBottom()) {
                prev = probe;
                minNode = probe.next;
              }
              probe = probe.next;
            }
            if (curr != minNode) {
              if (curr == npcList.head) {
                npcList.head = minNode;
              } else {
                placed.next = minNode;
              }
              Mover savedNext = minNode.next;
              // Adjacent nodes need their own relink, since the general case would set
              // minNode.next to minNode itself.
              if (curr.next == minNode) {
                minNode.next = curr;
                curr.next = savedNext;
              } else {
                minNode.next = curr.next;
                prev.next = curr;
                curr.next = savedNext;
              }
            }
            placed = minNode;
            curr = minNode.next;
          }
          // After sorting, each node's target is set to the node before it in the list; the head's
          // target is left as it was.
          curr = npcList.head;
          while (curr != null && curr.next != null) {
            curr.next.target = curr;
            curr = curr.next;
          }
        }
        this.spritesDirty = false;
        // Merges two ascending sequences: layer1Sprites, kept sorted by sortSprites, and the mover
        // list. Layer bottoms 20, 50 and mover bottoms 30, 60 give the order 20, 30, 50, 60; on a
        // tie the layer sprite goes first.
        this.sortedCount = 0;
        Mover mNode = npcList.head;
        if (s1 != null && s1.length != 0) {
          int gi = 0;
          while (gi < s1.length) {
            Active gs = s1[gi];
            // With drawMovers false, movers are neither drawn nor recorded, so the cached order
            // holds only layer-1 sprites until the next rebuild.
            if (interleave) {
              if (mNode != null) {
                int mb = mNode.getBottom();
                if (gs.getBottom() > mb) {
                  this.sortedSprites[this.sortedCount] = mNode;
                  this.sortedCount++;
                  if (mNode.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                    mNode.render(g, camX, camY);
                  }
                  mNode = mNode.next;
                  // gi is stepped back so the same layer sprite is compared again with the next
                  // mover.
                  gi--;
                } else {
                  this.sortedSprites[this.sortedCount] = gs;
                  this.sortedCount++;
                  if (gs.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                    gs.render(g, camX, camY);
                  }
                }
              } else {
                this.sortedSprites[this.sortedCount] = gs;
                this.sortedCount++;
                if (gs.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                  gs.render(g, camX, camY);
                }
              }
            } else {
              this.sortedSprites[this.sortedCount] = gs;
              this.sortedCount++;
              if (gs.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                gs.render(g, camX, camY);
              }
            }
            gi++;
          }
          // Movers left after the last layer sprite are drawn in list order.
          if (interleave && mNode != null) {
            this.sortedSprites[this.sortedCount] = mNode;
            this.sortedCount++;
            if (mNode.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
              mNode.render(g, camX, camY);
            }
            while (mNode.next != null) {
              mNode = mNode.next;
              this.sortedSprites[this.sortedCount] = mNode;
              this.sortedCount++;
              if (mNode.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                mNode.render(g, camX, camY);
              }
            }
          }
        } else {
          // With no layer-1 sprites, the movers alone are drawn in sorted order.
          if (interleave && mNode != null) {
            this.sortedSprites[this.sortedCount] = mNode;
            this.sortedCount++;
            if (mNode.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
              mNode.render(g, camX, camY);
            }
            while (mNode.next != null) {
              mNode = mNode.next;
              this.sortedSprites[this.sortedCount] = mNode;
              this.sortedCount++;
              if (mNode.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
                mNode.render(g, camX, camY);
              }
            }
          }
        }
      } else {
        // Sprites are drawn in the cached order, with only the visibility test repeated.
        int ri = 0;
        while (ri < this.sortedCount) {
          Active rs = this.sortedSprites[ri];
          if (rs.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
            rs.render(g, camX, camY);
          }
          ri++;
        }
      }
    }
    if (this.layer2Sprites != null) {
      this.drawSprites(this.layer2Sprites, g, this.cameraX, this.cameraY, true);
    }
    if (this.overlaySprites != null) {
      this.drawVisibleSprites(this.overlaySprites, g, this.cameraX, this.cameraY);
    }
    this.drawAnimations(g, false);
    // A controlled hero is drawn again on top of all layers.
    if (this.gameState.getHero().controlled) {
      this.gameState.getHero().render(g, this.cameraX, this.cameraY);
    }
    // While the hero's moving value is 8, shots with mode 0 and kind 2 are drawn over the layers.
    if (this.gameState.getHero().moving == 8) {
      int ai = 0;
      while (ai < this.gameState.shots.size()) {
        Projectile projectile = (Projectile)this.gameState.shots.elementAt(ai);
        if (projectile.mode == 0 && projectile.kind == 2) {
          projectile.render(g, this.cameraX, this.cameraY);
        }
        ai++;
      }
    }
    g.translate(0, 0);
    if (this.gameState.active) {
      // Within 30 px of the bottom of gameState.map the HUD panel is not drawn, but the cooldowns
      // still tick and hudImages[1] still flashes.
      if (this.gameState.getHero().y > this.gameState.map.mapPixelHeight - 30) {
        int bari = 0;
        while (bari < GameConfig.cooldowns.length) {
          // Each paint lowers every cooldown by one, here and in the loop below. The first four
          // are held at full length while their skill level is 0, and the first three while the
          // hero is controlled.
          GameConfig.cooldowns[bari]--;
          if (bari < 4 && GameConfig.skillLevels[bari] == 0) {
            GameConfig.cooldowns[bari] = GameConfig.cooldownLengths[bari];
          }
          if (this.gameState.getHero().controlled && bari < 3) {
            GameConfig.cooldowns[bari] = GameConfig.cooldownLengths[bari];
          }
          if (GameConfig.cooldowns[bari] < 0) {
            // For values -1 to -4, hudImages[1] is drawn 4, 3, 2 and then 1 times; below -128 the
            // counter is set back to -10.
            if (GameConfig.cooldowns[bari] >= -4) {
              int ki = 0;
              while (ki < 5 + GameConfig.cooldowns[bari]) {
                g.drawImage(this.hudImages[1], this.screenOriginX + this.hudRects[bari].x, this.screenOriginY + this.hudRects[bari].y, 0);
                ki++;
              }
            }
            if (GameConfig.cooldowns[bari] < -128) {
              GameConfig.cooldowns[bari] = -10;
            }
          }
          bari++;
        }
      } else {
        this.uiSheet.getPartFrame(0).draw(g, this.screenOriginX, this.screenOriginY);
        int ix = 0;
        while (ix < 4) {
          this.drawTile(g, this.hudIndices[ix], this.hudRects[ix]);
          ix++;
        }
        // Quick-item slots 4 and 5 show an item icon only when assigned; -1 means empty.
        if (GameConfig.quickItem1 != -1) {
          this.drawTile(g, Item.getIconId(GameConfig.quickItem1), this.hudRects[4]);
        }
        if (GameConfig.quickItem2 != -1) {
          this.drawTile(g, Item.getIconId(GameConfig.quickItem2), this.hudRects[5]);
        }
        int iy = 0;
        while (iy < GameConfig.cooldowns.length) {
          GameConfig.cooldowns[iy]--;
          if (iy < 4 && GameConfig.skillLevels[iy] == 0) {
            GameConfig.cooldowns[iy] = GameConfig.cooldownLengths[iy];
          }
          if (this.gameState.getHero().controlled && iy < 3) {
            GameConfig.cooldowns[iy] = GameConfig.cooldownLengths[iy];
          }
          if (GameConfig.cooldowns[iy] < 0) {
            if (GameConfig.cooldowns[iy] >= -4) {
              int kj = 0;
              while (kj < 5 + GameConfig.cooldowns[iy]) {
                g.drawImage(this.hudImages[1], this.screenOriginX + this.hudRects[iy].x, this.screenOriginY + this.hudRects[iy].y, 0);
                kj++;
              }
            }
            if (GameConfig.cooldowns[iy] < -128) {
              GameConfig.cooldowns[iy] = -10;
            }
          } else {
            // A running cooldown shows as the bottom part of its slot: a 20 px slot at 15 of 60
            // shows a 5 px strip.
            g.setClip(this.screenOriginX + this.hudRects[iy].x, this.screenOriginY + this.hudRects[iy].y + this.hudRects[iy].height - this.hudRects[iy].height * GameConfig.cooldowns[iy] / GameConfig.cooldownLengths[iy], this.hudRects[iy].width, this.hudRects[iy].height * GameConfig.cooldowns[iy] / GameConfig.cooldownLengths[iy]);
            g.drawImage(this.hudImages[0], this.screenOriginX + this.hudRects[iy].x, this.screenOriginY + this.hudRects[iy].y, 0);
          }
          iy++;
        }
        // Each stat bar draws frame 1 clipped to a width proportional to current over max: a 60 px
        // bar at 30 of 120 shows 15 px. Frame 2 then goes on top with the clip reset to the full
        // screen.
        g.setClip(this.barRects[0].x + this.screenOriginX, this.barRects[0].y + this.screenOriginY, this.barRects[0].width * GameConfig.heroStats.getStat(1) / GameConfig.heroStats.getStat(7), this.barRects[0].height);
        this.uiSheet.getPartFrame(1).draw(g, this.screenOriginX, this.screenOriginY);
        g.setClip(this.barRects[1].x + this.screenOriginX, this.barRects[1].y + this.screenOriginY, this.barRects[1].width * GameConfig.heroStats.getStat(2) / GameConfig.heroStats.getStat(8), this.barRects[1].height);
        this.uiSheet.getPartFrame(1).draw(g, this.screenOriginX, this.screenOriginY);
        g.setClip(this.barRects[2].x + this.screenOriginX, this.barRects[2].y + this.screenOriginY, this.barRects[2].width * GameConfig.heroStats.getStat(6) / GameConfig.heroStats.getStat(9), this.barRects[2].height);
        this.uiSheet.getPartFrame(1).draw(g, this.screenOriginX, this.screenOriginY);
        g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        this.uiSheet.getPartFrame(2).draw(g, this.screenOriginX, this.screenOriginY);
      }
    }
    // enemyInfo must be set whenever inCombat is true; the bar hides once the enemy's hp reaches
    // 0.
    if (this.gameState.active && this.inCombat && this.enemyInfo.stats.hp > 0) {
      this.hudSprites.getPartFrame(this.enemyInfo.iconFrame).draw(g, this.screenOriginX, this.screenOriginY);
      int hpWidth = this.hpBar.width * this.enemyInfo.stats.hp / this.enemyInfo.stats.maxHp;
      int trail = 4;
      // The white trail shrinks 4 px per paint toward the real width and jumps up at once: from 62
      // toward a real 50 it shows 58, 54 and then 50.
      if (this.hpBarWidth > hpWidth) {
        this.hpBarWidth -= trail;
      } else {
        this.hpBarWidth = hpWidth;
      }
      g.setColor(0xFFFFFF);
      g.fillRoundRect(this.hpBar.x + this.screenOriginX, this.hpBar.y + this.screenOriginY, this.hpBarWidth, this.hpBar.height, 5, 5);
      // Frame 5 of hudSprites, clipped to the real hp width, is drawn over the white trail.
      g.setClip(this.hpBar.x + this.screenOriginX, this.hpBar.y + this.screenOriginY, hpWidth, this.hpBar.height);
      this.hudSprites.getPartFrame(5).draw(g, this.screenOriginX, this.screenOriginY);
      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.viewHeight);
    }
    // The hint number is drawn only while a minimap exists, just below it at the right edge.
    if (this.minimap != null) {
      int minX = GameConfig.screenWidth;
      int minY = this.minimap.getHeight();
      this.hintTimer--;
      if (this.hintTimer < 0) {
        this.hintValue = 0;
      }
      if (this.hintValue != 0) {
        int copy = this.hintValue;
        int frame = this.hintFrame;
        char[] digits;
        int dc = (digits = String.valueOf(copy).toCharArray()).length;
        int dd = 0;
        while (dd < dc) {
          char digit = digits[dd];
          // Digits are 16x14 cells laid out left of a 42 px frame: for 125 they start at
          // screenWidth - 90, - 74 and - 58. hintFrame 0, 1, 2 picks digit source rows 28, 14 and
          // 0 px.
          ImageUtil.drawClipped(g, NumberEffect.wordImage, digit - '0' << 4, (2 - frame) * 14, 16, 14, minX - 42 - (dc << 4) + (dd << 4), minY + 4, 0);
          dd++;
        }
        ImageUtil.drawClipped(g, NumberEffect.frameImage, 0, 20 * (2 - frame), 42, 20, minX - 42, minY, 0);
        this.hintFrame++;
        if (this.hintFrame > 2) {
          this.hintFrame = 2;
        }
      }
    }
    if (Config.showMinimap && this.gameState.active) {
      // The minimap sits at the top-right corner, 2 px per tile. Positions below divide map pixels
      // by tileSize and double them, so an exit at x 64 with 16 px tiles sits 8 px into it.
      g.drawImage(this.minimap, GameConfig.screenWidth, 0, Graphics.TOP | Graphics.RIGHT);
      g.setColor(0);
      g.drawRect(GameConfig.screenWidth - this.minimap.getWidth(), 0, this.minimap.getWidth() - 1, this.minimap.getHeight() - 1);
      int exitIdx = 0;
      while (exitIdx < this.exits.length) {
        ItemStats curExit = this.exits[exitIdx];
        if (this.exitVisible[exitIdx] && curExit != null) {
          g.setColor(0x18D7FF);
          g.fillRect((curExit.x << 1) / Map.tileSize + GameConfig.screenWidth - this.minimap.getWidth(), (curExit.y << 1) / Map.tileSize, (curExit.width << 1) / Map.tileSize, (curExit.height << 1) / Map.tileSize);
        }
        exitIdx++;
      }
      if (this.cursorSprite == null) {
        this.cursorSprite = new AnimationPlayer("/A_01");
      }
      g.setClip(GameConfig.screenWidth - this.minimap.getWidth(), 0, this.minimap.getWidth() - 1, this.minimap.getHeight() - 1);
      // A targeted exit gets the cursor at its centre on every paint. Otherwise the cursor blinks
      // on the hero: after a reset to 23 it is hidden for 23 paints and drawn for the next 9, a
      // 32-paint cycle.
      if (this.hasTarget) {
        ItemStats target = this.exits[this.targetIndex];
        if (this.cursorSprite != null) {
          this.cursorSprite.draw(g, (target.x << 1) / Map.tileSize + (target.width << 1) / Map.tileSize / 2 + GameConfig.screenWidth - this.minimap.getWidth() - 1, (target.y << 1) / Map.tileSize + (target.height << 1) / Map.tileSize / 2 - 1);
          this.cursorSprite.play();
        }
      } else {
        this.blinkTimer--;
        if (this.blinkTimer < 0 && this.cursorSprite != null) {
          this.cursorSprite.draw(g, (this.gameState.getHero().x / Map.tileSize << 1) + GameConfig.screenWidth - this.minimap.getWidth() - 2, (this.gameState.getHero().y / Map.tileSize << 1) - 2);
          this.cursorSprite.play();
        }
        if (this.blinkTimer < -8) {
          this.blinkTimer = 23;
          if (this.cursorSprite != null) {
            this.cursorSprite.setAction(0);
          }
        }
      }
      g.setClip(0, 0, GameConfig.screenWidth, GameConfig.viewHeight);
      g.setColor(0x00FF00);
      // The hero shows as a 4x4 green square around its minimap cell.
      g.fillRect((this.gameState.getHero().x / Map.tileSize << 1) + GameConfig.screenWidth - this.minimap.getWidth() - 2, (this.gameState.getHero().y / Map.tileSize << 1) - 2, 4, 4);
      Mover mover = this.spriteList.head;
      while (mover != null) {
        // Movers with speed 2 show as blue dots when visible; those with speed 3 show red only
        // while hints are shown and the mover is visible and alive.
        if (mover.speed == 2) {
          if (mover.visible) {
            g.setColor(0xFF0000FF);
            g.fillRect((mover.x / Map.tileSize << 1) + GameConfig.screenWidth - this.minimap.getWidth(), (mover.y / Map.tileSize << 1), 2, 2);
          }
        } else if (mover.speed == 3 && GameConfig.hintShown && mover.visible && mover.stats.hp > 0) {
          g.setColor(0xFFFF0000);
          g.fillRect((mover.x / Map.tileSize << 1) + GameConfig.screenWidth - this.minimap.getWidth(), (mover.y / Map.tileSize << 1), 2, 2);
        }
        mover = mover.next;
      }
    }
  }

  /**
   * Same in-place exchange sort as sortSprites, used for layers 0 and 2 when their dirty flag is
   * set.
   */
  private static void sortSpritesByY(Active[] sprites) {
    int i = 0;
    while (i < sprites.length) {
      int j = i + 1;
      while (j < sprites.length) {
        if (sprites[i].getBottom() > sprites[j].getBottom()) {
          Active tmp = sprites[i];
          sprites[i] = sprites[j];
          sprites[j] = tmp;
        }
        j++;
      }
      i++;
    }
  }

  /**
   * Called twice per paint, once for behind and once for front, so each animation draws and moves
   * once per paint; owner is this map, which supplies the camera and map size.
   */
  private void drawAnimations(Graphics g, boolean behind) {
    int i = 0;
    while (i < this.animations.length) {
      if (this.animations[i] != null && this.animations[i].behind == behind) {
        MapAnimation ma = this.animations[i];
        int rx = ma.x - ma.owner.cameraX;
        int ry = ma.y - ma.owner.cameraY;
        // Drawn only if its image overlaps the screen.
        if (rx + ma.image.getWidth() >= 0 && rx <= GameConfig.screenWidth && ry + ma.image.getHeight() >= 0 && ry <= GameConfig.screenHeight) {
          g.drawImage(ma.image, rx, ry, Graphics.TOP | Graphics.LEFT);
        }
        ma.counterX++;
        ma.counterY++;
        // A period of -3 moves the image one pixel left every third paint.
        if (ma.periodX != 0 && ma.counterX == Math.abs(ma.periodX)) {
          ma.counterX = 0;
          if (ma.periodX > 0) {
            ma.x++;
          } else {
            ma.x--;
          }
        }
        if (ma.periodY != 0 && ma.counterY == Math.abs(ma.periodY)) {
          ma.counterY = 0;
          if (ma.periodY > 0) {
            ma.y++;
          } else {
            ma.y--;
          }
        }
        // An image fully past the left or top edge moves to the far right or bottom of the map,
        // and one past the right or bottom edge moves to 0.
        if (ma.x + ma.image.getWidth() < 0) {
          ma.x = ma.owner.mapPixelWidth;
        } else if (ma.x > ma.owner.mapPixelWidth) {
          ma.x = 0;
        }
        if (ma.y + ma.image.getHeight() < 0) {
          ma.y = ma.owner.mapPixelHeight;
        } else if (ma.y > ma.owner.mapPixelHeight) {
          ma.y = 0;
        }
      }
      i++;
    }
  }

  /**
   * Draws each sprite that overlaps the view in array order, so callers pass layers already sorted
   * by bottom edge.
   */
  private void drawSprites(final Active[] sprites, final Graphics g, final int camX, final int camY, final boolean front) {
    int i = 0;
    while (i < sprites.length) {
      Active spr = sprites[i];
      if (spr.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight)) {
        if (front) {
          spr.render(g, camX, camY);
        } else {
          spr.render(g, camX, camY);
        }
      }
      i++;
    }
  }

  /**
   * exitVisible is indexed with the same position, so the array must run parallel to exits; hidden
   * exits draw nothing.
   */
  private void drawVisibleSprites(final Active[] sprites, final Graphics g, final int camX, final int camY) {
    int i = 0;
    while (i < sprites.length) {
      Active spr = sprites[i];
      if (spr != null && spr.overlaps(this.cameraX, this.cameraY, this.viewWidth, this.viewHeight) && this.exitVisible[i]) {
        spr.render(g, camX, camY);
      }
      i++;
    }
  }

  /**
   * One 2x2 black cell per tile, so a 40x30 map gives an 80x60 image, which TranslucentImage then
   * makes translucent with level 96.
   */
  private Image createMinimap(int zoom) {
    this.minimap = Image.createImage(this.mapWidth << 1, this.mapHeight << 1);
    Graphics g = this.minimap.getGraphics();
    int tx = 0;
    while (tx < this.mapWidth) {
      int ty = 0;
      while (ty < this.mapHeight) {
        int px = tx << 1;
        int py = ty << 1;
        g.setColor(0xFF000000);
        g.fillRect(px, py, 2, 2);
        ty++;
      }
      tx++;
    }
    this.minimap = TranslucentImage.toTranslucent(this.minimap, 96);
    return this.minimap;
  }

  /**
   * Takes tile coordinates. Cells outside the grid are never free, the mover's own tile always is,
   * and any other cell is free only when its collision value is 0.
   */
  public final boolean isFree(Mover mover, int tx, int ty) {
    if (tx < 0 || ty < 0 || tx >= this.collisionGrid[0].length || ty >= this.collisionGrid.length) {
      return false;
    }
    if (mover != null && mover.tileX == tx && mover.tileY == ty) {
      return true;
    }
    Mover other = this.spriteList.head;
    while (other != null) {
      if (other.slot > -100) {}
      other = other.next;
    }
    if (this.collisionGrid[ty][tx] == 0) {
      return true;
    }
    return false;
  }

  /**
   * Like isFree, but without the own-tile exception.
   */
  public final boolean isWalkable(Mover mover, int tx, int ty) {
    if (tx < 0 || ty < 0 || tx >= this.collisionGrid[0].length || ty >= this.collisionGrid.length) {
      return false;
    }
    Mover other = this.spriteList.head;
    while (other != null) {
      if (other.slot > -100) {}
      other = other.next;
    }
    if (this.collisionGrid[ty][tx] == 0) {
      return true;
    }
    return false;
  }

  /**
   * Tests the cell two tiles away in the given direction: 0 down, 1 up, 2 left, 3 right, so (5, 5)
   * with 3 checks (7, 5). Any other direction tests the cell itself.
   */
  public final boolean canStep(int x, int y, int dir) {
    int tx = x;
    int ty = y;
    if (dir == 1) {
      ty -= 2;
    } else if (dir == 0) {
      ty += 2;
    } else if (dir == 2) {
      tx -= 2;
    } else if (dir == 3) {
      tx += 2;
    }
    if (tx < 0 || ty < 0 || tx >= this.collisionGrid[0].length || ty >= this.collisionGrid.length) {
      return false;
    }
    if (this.collisionGrid[ty][tx] == 0) {
      return true;
    }
    return false;
  }

  /**
   * Bounds check in tile coordinates against the collision grid.
   */
  public final boolean inBounds(int x, int y) {
    if (x < 0 || y < 0 || x >= this.collisionGrid[0].length || y >= this.collisionGrid.length) {
      return false;
    }
    return true;
  }

  /**
   * Also rejects row 0 and column 0, so only cells from (1, 1) on can count as open.
   */
  public final boolean isOpenTile(int tx, int ty) {
    if (tx < 1 || ty < 1 || tx >= this.collisionGrid[0].length || ty >= this.collisionGrid.length) {
      return false;
    }
    if (this.collisionGrid[ty][tx] == 0) {
      return true;
    }
    return false;
  }

  public static int getTileSize() {
    return Map.tileSize;
  }

  public static int getTileSizeCopy() {
    return Map.tileSize;
  }

  public final int getHeightInTiles() {
    return this.mapHeight;
  }

  public final int getWidthInTiles() {
    return this.mapWidth;
  }

  /**
   * Follows the mover in GameConfig.focusSlot; when the list has none, it falls back to the hero
   * and resets focusSlot to the hero's slot.
   */
  public final void centerOnHero() {
    if (this.needsCenter) {
      Mover target = this.spriteList.get(GameConfig.focusSlot);
      if (target == null) {
        GameConfig.focusSlot = this.gameState.getHero().slot;
        target = this.gameState.getHero();
      }
      // Puts the target at the view centre, clamped to the map: a 176 px view on a 640 px map with
      // target x 600 gives 512, capped at 464. The final clamp to 0 wins when the map is smaller
      // than the view.
      int targetX = target.x - (this.viewWidth >> 1) > 0 ? target.x - (this.viewWidth >> 1) : 0;
      int targetY = target.y - (this.viewHeight >> 1) > 0 ? target.y - (this.viewHeight >> 1) : 0;
      targetX = targetX < this.mapPixelWidth - this.viewWidth ? targetX : this.mapPixelWidth - this.viewWidth;
      targetY = targetY < this.mapPixelHeight - this.viewHeight ? targetY : this.mapPixelHeight - this.viewHeight;
      targetX = targetX > 0 ? targetX : 0;
      targetY = targetY > 0 ? targetY : 0;
      this.setScroll(targetX, targetY);
      this.needsCenter = false;
    }
  }

  /**
   * Same clamping for an explicit top-left corner; it also cancels any pending centring.
   */
  public final void scrollTo(int x, int y) {
    x = x > 0 ? x : 0;
    y = y > 0 ? y : 0;
    x = x < this.mapPixelWidth - this.viewWidth ? x : this.mapPixelWidth - this.viewWidth;
    y = y < this.mapPixelHeight - this.viewHeight ? y : this.mapPixelHeight - this.viewHeight;
    x = x > 0 ? x : 0;
    y = y > 0 ? y : 0;
    this.setScroll(x, y);
    this.needsCenter = false;
  }

  /**
   * Reads the map name and hero tile written by bind and loads the map as a save. The tile is used
   * only when the map file has no actor record for the hero's slot.
   */
  public final void load(DataInputStream dis) throws IOException {
    String mapName = dis.readUTF();
    int tx = dis.readInt();
    int ty = dis.readInt();
    this.loadMap(mapName, tx, ty, false, true);
    // Each record is slot, x, y, direction and effect frame. The slot must exist in the freshly
    // loaded sprite list, since the lookup result is used without a check.
    int count = dis.readInt();
    if (Config.verbose) {
      System.out.println(new StringBuffer().append("load npc ").append(this.spriteList.count - count).toString());
    }
    int i = 0;
    while (i < count) {
      int slot = dis.readInt();
      int x = dis.readInt();
      int y = dis.readInt();
      int direction = dis.readInt();
      int effectFrame = dis.readInt();
      Mover actor = this.spriteList.get(slot);
      actor.x = x;
      actor.y = y;
      actor.setDirection(direction);
      actor.effectFrame = effectFrame;
      if (Config.verbose) {
        System.out.println(new StringBuffer().append("load npc ").append(slot).toString());
      }
      i++;
    }
  }

  /**
   * Writes the map name, the hero's tile, then one record per mover with a non-negative slot, in
   * the layout load reads.
   */
  public final void bind(SaveWriter sw) {
    sw.writeUTF(Map.mapName);
    sw.writeInt(this.gameState.getHero().x / Map.tileSize);
    sw.writeInt(this.gameState.getHero().y / Map.tileSize);
    int skippedNpcs = 0;
    Mover mover = this.spriteList.head;
    while (mover != null) {
      if (mover.slot < 0) {
        skippedNpcs++;
      }
      mover = mover.next;
    }
    // The count leaves out negative slots so that it matches the records written below.
    sw.writeInt(this.spriteList.count - skippedNpcs);
    if (Config.verbose) {
      System.out.println(new StringBuffer().append("saved npc ").append(this.spriteList.count - skippedNpcs).toString());
    }
    mover = this.spriteList.head;
    while (mover != null) {
      if (mover.slot > -1) {
        sw.writeInt(mover.slot);
        sw.writeInt(mover.x);
        sw.writeInt(mover.y);
        sw.writeInt(mover.direction);
        sw.writeInt(mover.effectFrame);
        if (Config.verbose) {
          System.out.println(new StringBuffer().append("save npc ").append(mover.slot).toString());
        }
      }
      mover = mover.next;
    }
  }

  /**
   * A pixel point inside a visible exit rectangle, edges included, starts loading that exit's map
   * at its target tile and returns. An exit whose name ends in "worldmap.map" opens the world map
   * instead, and the loop goes on.
   */
  public final void checkExits(int px, int py) {
    int i = 0;
    while (i < this.exits.length) {
      ItemStats exit = this.exits[i];
      if (this.exitVisible[i] && exit.x <= px && exit.x + exit.width >= px && exit.y <= py && exit.y + exit.height >= py) {
        if (!exit.name.endsWith("worldmap.map")) {
          DialogManager.loadMap(this.gameState.state, exit.name, exit.targetX, exit.targetY);
          return;
        }
        this.gameState.openWorldMap();
      }
      i++;
    }
  }

  public final void requestRedraw() {
    // Makes the next paint re-sort the movers and rebuild the cached draw order.
    this.spritesDirty = true;
  }

  public final void setTarget(boolean forced, int id) {
    // Marks exit id for the minimap cursor; hasTarget stays set until the next loadMap.
    this.hasTarget = true;
    this.targetIndex = id;
  }

  public final void setExitVisible(int idx, boolean visible) {
    // A hidden exit loses its two sprites, its minimap rectangle and its trigger area in
    // checkExits.
    this.exitVisible[idx] = visible;
  }

  /**
   * The cast to T is unchecked and erased, so the checked exception is thrown as it is, without a
   * throws clause. The declared return type only lets callers write throw, since the method never
   * returns.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    throw (T) t;
  }
}
