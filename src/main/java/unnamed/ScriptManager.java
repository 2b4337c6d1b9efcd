/*
 * Loads compiled script files into ObjectTable objects and runs them one command at a time,
 * stepped by updateAll on each update. loadScript parses the binary layout (lines of opcode plus
 * string and int arguments, then labels, globals and references) and caches each result by path.
 * registerScript adds a script to a static list shared by every instance and runs its first
 * command at once through the static instance. runScript first checks a chain of gates (wait
 * timers, open text, pending loads, view and camera movement, a moving sprite) and only then
 * dispatches the current opcode. It then advances the line, and a looping script goes on to its
 * next command in the same call. bind writes the blocking scripts to a save stream and load reads
 * script entries back from one.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class ScriptManager implements Loadable, ScriptOpcodes {
   /**
    * Set by the most recent constructor call; registerScript is static and runs a script's first
    * step through this object, so a ScriptManager must be built before any script is registered.
    */
   private static ScriptManager instance;
   private GameState host;
   /**
    * Active scripts, shared by all instances; updateAll steps each one per call, and runScript
    * removes a script once it finds it no longer running.
    */
   private static Vector scripts = new Vector();
   /**
    * One operand stack for all scripts run by this manager: opcode 61 pushes integers, 62 pops one
    * into a new local, and 63 pops a return line, so values pushed by one script can be popped by
    * another.
    */
   private Stack operands = new Stack();
   /**
    * Keyed by the path after ".sc" has been added; a repeated load returns the same ObjectTable
    * with its current line and flags until clearCache empties the table.
    */
   private static Hashtable scriptCache = new Hashtable();
   /**
    * The sprite most recently looked up by a sprite opcode (5, 6, 7, 8, 28, 46); while it has a
    * path, gated scripts stop before their next command, so later commands wait for that sprite to
    * stop moving.
    */
   private Mover owner;
   /**
    * Animation set by opcodes 38 and 59 and by system command 12 when their wait flag is nonzero;
    * gated scripts stall until isFinished returns true, and then the field is cleared.
    */
   private Animation pendingLoad;
   /**
    * Scene returned by opcode 51; gated scripts stall while its loading flag is set, and the field
    * is cleared the first time the flag is found false.
    */
   private SceneData pendingWait;

   /**
    * Seeds the shared variable names before recording this object as the instance that
    * registerScript will use.
    */
   public ScriptManager(GameState host) {
      this.host = host;
      registerDefaults();
      instance = this;
   }

   /**
    * Gives every name in Constants.labels and ExtraCommandNames.names an entry in Game.cache with
    * value 0 when getCachedRole finds none; entries that already exist keep their values, so
    * calling this again never resets them.
    */
   public static void registerDefaults() {
      for(int i = 0; i < Constants.labels.length; ++i) {
         Named existing;
         if ((existing = GameHelper.getCachedRole(Constants.labels[i])) == null) {
            Named named = new Named(Constants.labels[i], 0);
            Game.cache.put(Constants.labels[i], named);
         }
      }

      for(int i = 0; i < ExtraCommandNames.names.length; ++i) {
         Named existing;
         if ((existing = GameHelper.getCachedRole(ExtraCommandNames.names[i])) == null) {
            Named named = new Named(ExtraCommandNames.names[i], 0);
            Game.cache.put(ExtraCommandNames.names[i], named);
         }
      }

   }

   /**
    * Empties only the active list; cached ObjectTables keep their current line, so loading one
    * again returns it at the position it had reached.
    */
   public static void clearScripts() {
      scripts.removeAllElements();
   }

   /**
    * Vector.contains guards against adding the same script twice; a duplicate is ignored and not
    * run again.
    */
   public static void registerScript(ObjectTable script) {
      if (!scripts.contains(script)) {
         // Running is set and prepare is called before the script joins the list, because
         // runScript below needs running to be true or it removes the script at once.
         script.running = true;
         script.prepare();
         scripts.addElement(script);
         if (DebugFlags.debug) {
            System.out.println("===================reg================");
         }

         // Prints the opcode listing only when debugging; it has no other effect.
         for(int i = 0; i < script.opcodes.length; ++i) {
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append(i).append(" ").append(ScriptOpcodes.opcodeNames[script.opcodes[i]]).toString());
            }
         }

         // The first command runs now instead of on the next updateAll, and if the script loops,
         // the commands after it run too until a gate or a wait stops them.
         instance.runScript(script);
         // runScript clears battleMode for a running non-blocking script; this sets it back to
         // true when the script ended during that first step.
         if (!script.blocking) {
            Game.battleMode = !script.running;
         }
      } else if (DebugFlags.debug) {
         System.out.println("script have been reg-ed already");
      }

   }

   public static void clearCache() {
      scriptCache.clear();
   }

   /**
    * Appends ".sc" when it is missing, so "/intro" and "/intro.sc" share one cache entry. A cache
    * hit returns the existing object and ignores the owner and looping arguments. On an
    * IOException the partly built script is returned without being cached, so the next call reads
    * the file again.
    */
   public static ObjectTable loadScript(String path, Mover owner, boolean looping) {
      ObjectTable script = null;
      if (!path.endsWith(".sc")) {
         path = new StringBuffer().append(path).append(".sc").toString();
      }

      if (scriptCache.containsKey(path)) {
         return (ObjectTable)scriptCache.get(path);
      } else {
         try {
            (script = new ObjectTable(owner)).name = path;
            script.looping = looping;
            if (DebugFlags.debug) {
               System.out.println(path);
            }

            DataInputStream in;
            // The file starts with a short giving the number of lines, and the three per-line
            // arrays are sized to it.
            short lineCount = (in = FastMath.openStream(path)).readShort();
            script.lineCount = lineCount;
            script.opcodes = new short[lineCount];
            script.intArgs = new int[lineCount][];
            script.stringArgs = new String[lineCount][];

            // Each line holds a short opcode, an int string count only when the table entry is -1,
            // an int int count only when that entry is -1, and then the argument values.
            for(int line = 0; line < lineCount; ++line) {
               short opcode = in.readShort();
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append("line=").append(line).append(" ").append(ScriptOpcodes.opcodeNames[opcode]).toString());
               }

               script.opcodes[line] = opcode;
               // Both counts come from opcode-indexed tables; an opcode beyond their length raises
               // ArrayIndexOutOfBoundsException, which the IOException handler does not catch.
               int stringCount = ScriptOpcodes.cmdFlags[opcode];
               int intCount = ScriptOpcodes.argCounts[opcode];
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append(" cmd var ").append(stringCount).append(" ").append(intCount).toString());
               }

               // -1 means the argument count is stored in the file
               if (stringCount == -1) {
                  stringCount = in.readInt();
               }

               script.stringArgs[line] = new String[stringCount];
               // When both counts are variable, the string count comes first in the file, then the
               // int count, and only then the values read by readScriptArgs.
               if (intCount == -1) {
                  intCount = in.readInt();
               }

               script.intArgs[line] = new int[intCount];
               // Relies on both argument arrays for this line being sized already, since
               // readScriptArgs loops over their lengths.
               readScriptArgs(script, line, in);
            }

            // Label section: a short count, then for each label a UTF name, a byte kind and a
            // short target line, stored by name; Hashtable.put lets a repeated name replace the
            // earlier entry.
            short labelCount = in.readShort();

            for(int i = 0; i < labelCount; ++i) {
               String label = in.readUTF();
               byte kind = in.readByte();
               short target = in.readShort();
               script.labelTable.put(label, new IntBox(label, kind, target));
            }

            // Global section: each entry replaces any Game.cache entry with the same name, so a
            // file's first load resets those globals to its start values, and cache hits skip
            // this.
            short globalCount = in.readShort();

            for(int i = 0; i < globalCount; ++i) {
               String varName = in.readUTF();
               int value = in.readInt();
               Named named = new Named(varName, value);
               // The same Named object goes into both Game.cache and namedRefs, so a later change
               // through either one is seen by both.
               Game.cache.put(varName, named);
               script.namedRefs.addElement(named);
            }

            // Reference section: these entries go only into namedRefs, not into the global cache.
            short refCount = in.readShort();

            for(int i = 0; i < refCount; ++i) {
               script.namedRefs.addElement(new Named(in.readUTF(), in.readInt()));
            }

            in.close();
            // Cached only after every section was read without an exception.
            scriptCache.put(path, script);
            return script;
         } catch (IOException e) {
            return script;
         }
      }
   }

   /**
    * Reads all of a line's strings first and then all of its ints, matching the file layout; for
    * example, a line with one string and two ints reads a UTF, an int and an int.
    */
   private static void readScriptArgs(ObjectTable script, int line, DataInputStream in) throws IOException {
      for(int i = 0; i < script.stringArgs[line].length; ++i) {
         script.stringArgs[line][i] = in.readUTF();
         if (DebugFlags.debug) {
            System.out.print(new StringBuffer().append(script.stringArgs[line][i]).append(" ").toString());
         }
      }

      for(int i = 0; i < script.intArgs[line].length; ++i) {
         script.intArgs[line][i] = in.readInt();
         if (DebugFlags.debug) {
            System.out.print(new StringBuffer().append(script.intArgs[line][i]).append(" ").toString());
         }
      }

      if (DebugFlags.debug) {
         System.out.println();
      }

   }

   /**
    * battleMode starts true and is cleared by runScript for every running non-blocking script, so
    * after the loop it stays true only when no such script was running.
    */
   public final void updateAll() {
      Game.battleMode = true;

      // The size is read on each pass, so a script appended during the loop, for example by opcode
      // 78, is stepped in the same call.
      for(int i = 0; i < scripts.size(); ++i) {
         runScript((ObjectTable)scripts.elementAt(i));
      }

   }

   /**
    * Runs at most one command, plus the commands after it when the script loops, and returns early
    * whenever a gate is closed; a script found not running is removed from the active list
    * instead.
    */
   private void runScript(ObjectTable script) {
      if (script.running) {
         if (!script.blocking) {
            Game.battleMode = false;
         }

         if (script.line >= script.lineCount - 1) {
            script.running = false;
            if (DebugFlags.debug) {
               System.out.println("脚本结束");
            }

            return;
         }

         script.running = true;
         if (script.waiting) {
            // each update counts as 100 ms of waiting
            script.waitTime -= 100L;
            if (script.waitTime >= 0L) {
               return;
            }

            script.waiting = false;
         }

         // Opcode 49 sets ignoreGates, which skips every check in this block; the host.blocked,
         // menu and animation checks below still apply.
         if (!script.ignoreGates) {
            // paused is set by opcode 11 and cleared by 12, vibrateOn is set by showText and
            // cleared by 16, and soundOn is cleared by 10; while any of them is set, the script
            // waits.
            if (Game.soundOn || Game.vibrateOn || Game.paused) {
               return;
            }

            // A scene from opcode 51 holds the script until its loading flag drops; the reference
            // is then released so the check is skipped from then on.
            if (pendingWait != null) {
               if (pendingWait.loading) {
                  return;
               }

               pendingWait = null;
            }

            // Waits while any of the four view edges still differs from its target, so view
            // changes driven elsewhere finish before the next command.
            if (this.host.viewLeft != this.host.viewLeftTarget || this.host.viewTop != this.host.viewTopTarget || this.host.viewRight != this.host.viewRightTarget || this.host.viewBottom != this.host.viewBottomTarget) {
               return;
            }

            if (pendingLoad != null) {
               if (!pendingLoad.isFinished()) {
                  return;
               }

               pendingLoad = null;
            }

            // A sprite moved by opcode 6 or 8 holds the script here until hasPath returns false.
            if (this.owner != null && this.owner.hasPath()) {
               return;
            }

            if (Game.turnCount != 0 || Game.score != 0) {
               // scroll the camera by up to 10 pixels per axis toward the focus
               GameMap map = this.host.context.map;

               // Each call moves up to 10 pixels per axis and then returns without running a
               // command; with turnCount at 25 the calls leave 15, 5 and 0, and only the fourth
               // call goes on. The counter drops even when the camera is at a map edge, so the
               // scroll always ends.
               for(int i = 0; i < 10; ++i) {
                  if (Game.turnCount > 0) {
                     --Game.turnCount;
                     if (map.cameraX < map.mapPixelWidth - Game.screenWidth) {
                        ++map.cameraX;
                     }
                  } else if (Game.turnCount < 0) {
                     ++Game.turnCount;
                     if (map.cameraX > 0) {
                        --map.cameraX;
                     }
                  }

                  if (Game.score > 0) {
                     --Game.score;
                     if (map.cameraY < map.mapPixelHeight - Game.screenHeight) {
                        ++map.cameraY;
                     }
                  } else if (Game.score < 0) {
                     ++Game.score;
                     if (map.cameraY > 0) {
                        --map.cameraY;
                     }
                  }
               }

               // The camera moved directly, so the map redraws its view, and needsCenter is
               // cleared so automatic centring does not undo the scroll.
               map.viewDirty = true;
               map.needsCenter = false;
               return;
            }

            // Set by system command 7; the script waits while that dialog is open.
            if (GameState.dialogOpen) {
               return;
            }
         }

         // These three checks hold even for scripts with ignoreGates set: host.blocked is set by
         // system command 14, menuOpen by system commands 17 and 18, and animActive by system
         // commands 19 to 22.
         if (this.host.blocked) {
            return;
         }

         if (DisplaySettings.menuOpen) {
            return;
         }

         if (this.host.animActive) {
            return;
         }

         short opcode = script.opcodes[script.line];
         // Unlike the other traces, this print is not guarded by the debug flag, so it runs for
         // every command executed.
         System.out.println(new StringBuffer().append("run. cmd ").append(script.line).append(" ").append(ScriptOpcodes.opcodeNames[opcode]).append(" ").append(script.toString()).toString());
         // Jumps store target - 1 because the shared increment after the switch then lands exactly
         // on the target line.
         switch(opcode) {
         // Defines or overwrites a global: an existing variable found by findRole gets the value,
         // otherwise a new entry goes into Game.cache.
         case 0: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            Named named;
            if ((named = GameHelper.findRole(script, varName)) == null) {
               Named created = new Named(varName, value);
               Game.cache.put(varName, created);
            } else {
               named.setValue(value);
            }

            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("def ").append(varName).append(" ").append(value).toString());
            }
            break;
         }
         case 1: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            Named named;
            if ((named = GameHelper.findRole(script, varName)) != null) {
               if (named.getValue() != value) {
                  script.line = target - 1;
               }
            } else {
               Option entry;
               if ((entry = GameHelper.findEntry(varName)) != null) {
                  if (entry.count != value) {
                     script.line = target - 1;
                  }
               } else {
                  Role option = GameHelper.findOption(varName);
                  if (option != null) {
                     if (option.extra != value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         // Jumps when the value found is less than or equal to the argument, so execution falls
         // through only when it is greater; the lookup order and the jump on an unknown name match
         // opcode 1.
         case 2: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            Named named;
            if ((named = GameHelper.findRole(script, varName)) != null) {
               if (named.getValue() <= value) {
                  script.line = target - 1;
               }
            } else {
               Option entry;
               if ((entry = GameHelper.findEntry(varName)) != null) {
                  if (entry.count <= value) {
                     script.line = target - 1;
                  }
               } else {
                  Role option = GameHelper.findOption(varName);
                  if (option != null) {
                     if (option.extra <= value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         // Jumps when the value found is greater than or equal to the argument, with the same
         // lookup chain and the same jump on an unknown name.
         case 3: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            Named named;
            if ((named = GameHelper.findRole(script, varName)) != null) {
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               if (named.getValue() >= value) {
                  script.line = target - 1;
                  if (DebugFlags.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = GameHelper.findEntry(varName)) != null) {
                  if (entry.count >= value) {
                     script.line = target - 1;
                  }
               } else {
                  Role option = GameHelper.findOption(varName);
                  if (option != null) {
                     if (option.extra >= value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 4:
            // The whole string argument list of this line is passed on: the target name first,
            // then the postfix tokens.
            evalExpression(script, script.stringArgs[script.line]);
            break;
         case 5: {
            int slot = script.intArg(0);
            // owner is replaced even when findSprite returns null, which also releases the path
            // gate from any earlier sprite.
            this.owner = this.host.context.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append("setpos owner=").append(this.owner.slot).toString());
               }

               // The arguments are pixel positions of a tile's corner, and half a tile is added to
               // reach its centre; with 16-pixel tiles an argument of 32 gives x = 40.
               this.owner.x = script.intArg(1) + (GameMap.getTileSize() >> 1);
               this.owner.y = script.intArg(2) + (GameMap.getTileSizeCopy() >> 1);
               // Marks the sprite list and the camera for refresh so the jump shows at once and
               // the view follows the sprite.
               this.host.context.map.spritesDirty = true;
               this.host.context.map.needsCenter = true;
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append("setpos loc=").append(this.owner.x).append(" ").append(this.owner.y).toString());
               }
            }
            break;
         }
         case 6: {
            int slot = script.intArg(0);
            this.owner = this.host.context.map.spriteList.findSprite(slot);
            // Stores a relative offset and a step of 4, which the Mover uses when it moves; the
            // path gate then holds the script until the move is done.
            this.owner.offsetX = script.intArg(1);
            this.owner.offsetY = script.intArg(2);
            this.owner.setMoveStep(4);
            break;
         }
         case 7: {
            int slot = script.intArg(0);
            this.owner = this.host.context.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               this.owner.setDirection(script.intArg(1));
            }
            break;
         }
         case 8: {
            int slot = script.intArg(0);
            this.owner = this.host.context.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               // Turns an absolute tile-corner target into an offset from the sprite's current
               // centre; with x at 40, an argument of 64 and 16-pixel tiles, the target is 72 and
               // offsetX is 32.
               int targetX = script.intArg(1) + (GameMap.getTileSize() >> 1);
               int targetY = script.intArg(2) + (GameMap.getTileSizeCopy() >> 1);
               int deltaX = targetX - this.owner.x;
               int deltaY = targetY - this.owner.y;
               this.owner.offsetX = deltaX;
               this.owner.offsetY = deltaY;
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append("move x=").append(deltaX).append(" y=").append(deltaY).toString());
               }
            }
            break;
         }
         case 9: {
            String levelName = script.stringArg(0);
            // The level name gets a "D" prefix before startLevel receives it.
            GameHelper.startLevel(script, script.intArg(0), script.intArg(1), new StringBuffer().append("D").append(levelName).toString());
            break;
         }
         case 10:
            Game.soundOn = false;
            break;
         case 11: {
            String bannerName;
            // An empty first string leaves the current banner in place; any other name loads a new
            // Animation from the root path.
            if (!(bannerName = script.stringArg(0)).equals("")) {
               this.host.banner = new Animation(new StringBuffer().append("/").append(bannerName).toString());
            }

            GameHelper.printSplitText(script, script.stringArg(1), Game.screenWidth - (GameState.margin << 1));
            // paused stays set until opcode 12 clears it, and until then the gates hold every
            // gated script.
            Game.paused = true;
            Game.level = 20;
            Game.gold = Game.screenHeight;
            break;
         }
         case 12:
            Game.paused = false;
            break;
         case 13: {
            int delay = script.intArg(0);
            // The line has already moved past this command when the wait starts, and the looping
            // recursion below stops after opcode 13, so the countdown starts on the next call.
            script.waiting = true;
            script.waitTime = (long)delay;
            break;
         }
         case 14: {
            int target = script.intArg(0);
            // Unconditional jump, using the same target - 1 rule as the compare opcodes.
            script.line = target - 1;
            break;
         }
         case 15:
            showText(script);
            break;
         case 16:
            Game.vibrateOn = false;
            break;
         case 17: {
            String text = script.stringArg(0);
            String name = script.stringArg(1);
            String title = script.stringArg(2);
            // Text, speaker name and title are shown together; inputLocked stays true until opcode
            // 18 clears it.
            GameHelper.printSplitText(script, text, Game.screenWidth - (GameState.margin << 1));
            Game.playerName = name;
            Game.playerTitle = title;
            Game.inputLocked = true;
            GameState.scrollPos = 0;
            break;
         }
         case 18:
            Game.inputLocked = false;
            break;
         case 19:
            // waitKey may step the line back by one, so the increment below leaves the script on
            // this command until a suitable key arrives.
            waitKey(script);
            break;
         case 20: {
            int questId = script.intArg(0);
            Role quest = GameHelper.getOption(questId);
            // Taking quest 2 turns altMode on, and taking any other quest turns it off.
            if (questId == 2) {
               Game.altMode = true;
            } else {
               Game.altMode = false;
            }

            // The quest's extra moves from 0 to 1 only; any other value is left as it is.
            if (quest.extra == 0) {
               quest.extra = 1;
            } else if (DebugFlags.debug) {
               System.out.println("脚本逻辑错误：已经领取任务！");
            }
            break;
         }
         case 21: {
            Role quest = GameHelper.getOption(script.intArg(0));
            if (quest != null) {
               // Sets the quest's extra to 2; a null lookup changes nothing.
               quest.extra = 2;
            } else if (DebugFlags.debug) {
               System.out.println("脚本逻辑错误：未领取此任务！");
            }
            break;
         }
         case 22: {
            int sceneIndex = script.intArg(0);
            // Switches to the scene at the given index of host.scenes, passing all three
            // transition flags as true.
            this.host.transition((Scene)this.host.scenes.elementAt(sceneIndex), true, true, true);
            if (DebugFlags.debug) {
               System.out.println("不建议使用!");
            }
            break;
         }
         case 23: {
            int first = script.intArg(0);
            int second = script.intArg(1);
            int third = script.intArg(2);
            GameHelper.addExplosion(this.host.context, first, second, third);
            break;
         }
         case 24:
            spawnObject(script);
            break;
         case 26: {
            int focusX = script.intArg(0);
            int focusY = script.intArg(1);
            // Since + binds tighter than >>, this is focusX minus half of (screenWidth + tileSize)
            // minus cameraX; with a 240 screen, 16-pixel tiles, focusX 500 and cameraX 100 it
            // gives 272 pixels, which the camera gate scrolls over 28 calls.
            Game.turnCount = focusX - (Game.screenWidth + GameMap.getTileSize() >> 1) - this.host.context.map.cameraX;
            Game.score = focusY - (Game.screenHeight + GameMap.getTileSizeCopy() >> 1) - this.host.context.map.cameraY;
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("Global.focusMoveX=").append(Game.turnCount).toString());
            }

            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("Global.focusMoveY=").append(Game.score).toString());
            }
            break;
         }
         case 27: {
            System.out.println("go....loadMap");
            String mapName = script.stringArg(0);
            int mapX = script.intArg(0);
            int mapY = script.intArg(1);
            // The map name and position go straight to showMessage, which performs the map load.
            GameHelper.showMessage(this.host, mapName, mapX, mapY);
            break;
         }
         case 28: {
            int slot = script.intArg(0);
            this.owner = this.host.context.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               this.owner.effectFrame = script.intArg(1);
            }
            break;
         }
         case 30: {
            String varName = script.stringArg(0);
            int min = script.intArg(0);
            int max = script.intArg(1);
            Named named;
            // An unknown name gets a new Named that is neither cached nor stored in the script.
            if ((named = GameHelper.findRole(script, varName)) == null) {
               named = new Named(varName, 0);
            }

            // The value comes from FastMath.randomRange with the two int arguments as its bounds.
            named.setValue(FastMath.randomRange(min, max));
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("random ").append(named.getValue()).toString());
            }
            break;
         }
         case 31:
            script.intArg(0);
            if (DebugFlags.debug) {
               System.out.println("尚未编写");
            }
            break;
         case 32:
            script.intArg(0);
            if (DebugFlags.debug) {
               System.out.println("尚未编写");
            }
            break;
         case 33:
            // Hands -1 to fillEmptySlots for every empty slot the host has.
            GameHelper.fillEmptySlots(this.host, -1);
            break;
         case 34: {
            int menuIndex = script.intArg(0);
            this.host.menu.select(menuIndex);
            // The transition flags depend on whether the current context is the base context:
            // false, false, true when it is, and true, true, true when it is not.
            if (this.host.context.equals(this.host.baseContext)) {
               this.host.transition(this.host.context, false, false, true);
            } else {
               this.host.transition(this.host.context, true, true, true);
            }
            break;
         }
         case 35:
            // The string argument is the message text, and a nonzero first int argument sets the
            // flag.
            GameHelper.addSound(script.stringArg(0), script.intArg(0) != 0);
            break;
         case 36:
            GameState.resetAll();
            if (DebugFlags.debug) {
               System.out.println("不建议使用");
            }
            break;
         case 37:
            // The first int argument picks the hero mode: 0 and 1 set animationKey to match before
            // calling getSideOffset(7), 2 calls getSideOffset(10), and any other value does
            // nothing.
            switch(script.intArg(0)) {
            case 0:
               this.host.transition(this.host.hero, false, true, true);
               this.host.hero.animationKey = 0;
               this.host.hero.getSideOffset(7);
               break;
            case 1:
               this.host.transition(this.host.hero, false, true, true);
               this.host.hero.animationKey = 1;
               this.host.hero.getSideOffset(7);
               break;
            case 2:
               this.host.transition(this.host.hero, false, true, true);
               this.host.hero.getSideOffset(10);
               break;
            default:
               break;
            }
            break;
         case 38: {
            String spriteName = script.stringArg(0);
            int intArg0 = script.intArg(0);
            int intArg1 = script.intArg(1);
            int intArg2 = script.intArg(2);
            int intArg3 = script.intArg(3);
            int intArg4 = script.intArg(4);
            boolean wait = script.intArg(5) != 0;
            // The sprite is added at once; with a nonzero sixth int argument the script also waits
            // on its animation through pendingLoad.
            Widget widget = GameHelper.addSprite(this.host, spriteName, intArg0, intArg1, intArg2, intArg3, intArg4);
            if (wait) {
               this.pendingLoad = widget.animation;
            }
            break;
         }
         case 39: {
            int layer = script.intArg(0);
            int index = script.intArg(1);
            boolean visible = script.intArg(2) != 0;
            // Only layers 0, 1 and 2 exist here; any other layer value is ignored.
            switch(layer) {
            case 0:
               this.host.context.map.layer0Sprites[index].visible = visible;
               break;
            case 1:
               this.host.context.map.layer1Sprites[index].visible = visible;
               break;
            case 2:
               this.host.context.map.layer2Sprites[index].visible = visible;
               break;
            default:
               break;
            }
            break;
         }
         case 40:
            // When music is off, the command is skipped and the song is not recorded.
            if (Game.musicOn) {
               if (DebugFlags.debug) {
                  System.out.println("ScInterPreter.PlaySound()");
               }

               String song = script.stringArg(0);
               int playMode = script.intArg(0);
               // The old player is stopped and closed before a new one is made, so only one
               // MusicPlayer is held by the host.
               if (this.host.music != null) {
                  this.host.music.stop();
                  this.host.music.close();
                  this.host.music = null;
               }

               this.host.music = new MusicPlayer(song, playMode);
               this.host.music.play();
               // The song name is stored as both current and next and copied to GameState, so the
               // state knows which song plays.
               MusicPlayer.currentSong = song;
               MusicPlayer.nextSong = song;
               GameState.instance.musicName = MusicPlayer.currentSong;
               GameState.instance.musicPlaying = true;
            }
            break;
         case 41:
            if (this.host.music != null) {
               this.host.music.stop();
            }
            break;
         case 42: {
            int slot = script.intArg(0);
            boolean visible = script.intArg(1) != 0;
            Sprite2 sprite;
            if ((sprite = this.host.context.map.spriteList.findSprite(slot)) != null) {
               sprite.visible = visible;
            }
            break;
         }
         case 43:
            Game.combo = script.intArg(0);
            this.host.context.map.needsCenter = true;
            break;
         case 44: {
            int slot = script.intArg(0);
            int frame = script.intArg(1);
            Mover sprite;
            // A frame of -1 or less skips the sprite lookup and leaves the effect unchanged.
            if (frame > -1 && (sprite = this.host.context.map.spriteList.findSprite(slot)) != null) {
               sprite.effectActive = true;
               sprite.dustFrame = frame;
            }
            break;
         }
         case 45: {
            int key = script.intArg(0);
            // Simulates a full key press: press, then clear the input, then release.
            this.host.pressKey(key);
            // For key code 48, menu page 1 also opens while spawnTimer is held at 2 for that call
            // and then set back to 0.
            if (key == 48) {
               Game.spawnTimer = 2;
               this.host.menu.open(1);
               Game.spawnTimer = 0;
               System.out.println("自动记录在第二存档");
            }

            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("press ").append(key).toString());
            }

            this.host.clearInput();
            this.host.releaseKey(key);
            break;
         }
         case 46: {
            int slot = script.intArg(0);
            this.owner = this.host.context.map.spriteList.findSprite(slot);
            if (this.owner != null) {
               int targetX = script.intArg(1) + (GameMap.getTileSize() >> 1);
               int targetY = script.intArg(2) + (GameMap.getTileSizeCopy() >> 1);
               // The target is centred in its tile the same way as in opcode 8, and the result of
               // isFree is not used here.
               this.owner.game.isFree(this.owner, targetX, targetY);
            }
            break;
         }
         case 47: {
            Role quest = GameHelper.getOption(script.intArg(0));
            if (quest != null) {
               quest.extra = 3;
               // Any quest with an id of 0 also queues a popup carrying the quest's label when it
               // is given up.
               if (quest.id == 0) {
                  Game.messageQueue.addElement(new TimedPopup(new StringBuffer().append("放弃任务：").append(quest.label).toString()));
               }
            } else if (DebugFlags.debug) {
               System.out.println("脚本逻辑错误：未领取此任务！");
            }
            break;
         }
         case 48: {
            int level = script.intArg(0);
            this.host.context.setLevel(level);
            break;
         }
         case 49: {
            boolean enabled = script.intArg(0) != 0;
            // One flag sets both looping and ignoreGates, so a script that runs freely also skips
            // the wait gates.
            script.looping = enabled;
            script.ignoreGates = enabled;
            break;
         }
         case 50: {
            int first = script.intArg(0);
            int second = script.intArg(1);
            int third = script.intArg(2);
            this.host.context.setParams(first, second, third);
            break;
         }
         case 51: {
            String sceneName = script.stringArg(0);
            // The scene returned by loadScene is held so the gates wait until it has loaded.
            this.pendingWait = GameHelper.loadScene(this.host, sceneName);
            break;
         }
         case 52:
            // Returns before the increment, so the line stays on this command; the next call finds
            // running false and removes the script from the list.
            script.running = false;
            return;
         case 53: {
            int slot = script.intArg(0);
            int behavior = script.intArg(1);
            this.host.context.map.spriteList.findSprite(slot).setBehavior(behavior);
            break;
         }
         case 54:
            this.host.cursor.path = 2;
            this.host.transition(this.host.cursor, true, true, true);
            break;
         case 55:
            if (DebugFlags.debug) {
               System.out.println("尚未编写");
            }
            break;
         case 56:
            this.host.cursor.path = 13;
            this.host.transition(this.host.cursor, true, true, true);
            break;
         case 57: {
            script.intArg(0);
            script.intArg(1);
            script.intArg(2);
            script.intArg(3);
            script.intArg(4);
            script.intArg(5);
            script.intArg(6);
            script.intArg(7);
            script.intArg(8);
            script.intArg(9);
            script.intArg(10);
            String animName = script.stringArg(0);
            new Animation(new StringBuffer().append("/").append(animName).toString());
            break;
         }
         case 58: {
            boolean locked = script.intArg(0) != 0;
            this.host.setLocked(locked);
            break;
         }
         case 59: {
            String first = script.stringArg(0);
            String second = script.stringArg(1);
            int intArg0 = script.intArg(0);
            int intArg1 = script.intArg(1);
            int intArg2 = script.intArg(2);
            int intArg3 = script.intArg(3);
            boolean wait = script.intArg(4) != 0;
            Effect2 effect = GameHelper.addAnimation(first, second, intArg0, intArg1, intArg2, intArg3);
            if (wait) {
               this.pendingLoad = effect.animation;
            }
            break;
         }
         case 60: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            Named local;
            // A local is looked up only among this script's locals; a new one is added and an
            // existing one is overwritten.
            if ((local = script.findLocal(varName)) == null) {
               Named created = new Named(varName, value);
               script.locals.addElement(created);
            } else {
               local.setValue(value);
            }

            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("def local ").append(varName).append(" ").append(value).toString());
            }
            break;
         }
         case 61: {
            String token = script.stringArg(0);
            int value;
            // A numeric token is pushed as is; any other token is read as a variable through
            // findRole.
            try {
               value = Integer.parseInt(token);
            } catch (Exception e) {
               value = GameHelper.findRole(script, token).getValue();
            }

            this.operands.push(new Integer(value));
            break;
         }
         case 62: {
            String varName = script.stringArg(0);
            int value = ((Integer)this.operands.pop()).intValue();
            // Each pop makes a new local, even when one with that name exists, and it is added to
            // namedRefs as well.
            Named local = new Named(varName, value);
            script.locals.addElement(local);
            script.namedRefs.addElement(local);
            break;
         }
         case 63:
            // return from a call: the operand stack holds the return line
            if (this.operands.isEmpty()) {
               script.running = false;
               if (DebugFlags.debug) {
                  System.out.println("script end!");
               }
               break;
            }

            // The call's locals are dropped before the line is restored from the popped value
            // minus one.
            script.popLocals();
            script.line = ((Integer)this.operands.pop()).intValue() - 1;
            break;
         case 65:
            script.intArg(0);
            GameHelper.searchRole(script, script.stringArg(0));
            break;
         case 66:
            script.clear();
            break;
         case 67:
            // Removes the global only from Game.cache; any references the scripts already hold
            // keep the object.
            Game.cache.remove(script.stringArg(0));
            break;
         case 68:
            GameHelper.setScale(script.intArg(0), script.intArg(1));
            break;
         case 69: {
            int x = script.intArg(0);
            // The y and width strings are read as hexadecimal, so "1A" gives 26, while x is an int
            // argument that is doubled.
            int y = Integer.parseInt(script.stringArg(0), 16);
            int width = Integer.parseInt(script.stringArg(1), 16);
            GameState.dialogX = x << 1;
            GameState.dialogY = y;
            GameState.dialogWidth = width;
            break;
         }
         case 70:
            this.host.context.map.scriptedMode = script.boolArg(0);
            break;
         case 71:
            runSystemCommand(script);
            break;
         case 72: {
            // view bounds are given in percent of the screen size
            int left = script.intArg(0);
            int top = script.intArg(1);
            int right = script.intArg(2);
            int bottom = script.intArg(3);
            // With a 240-pixel screen, left = 10 gives viewLeft = 24. Integer division rounds
            // down, so 33 percent of 100 gives 33.
            this.host.viewLeft = left * Game.screenWidth / 100;
            this.host.viewTop = top * Game.screenHeight / 100;
            this.host.viewRight = right * Game.screenWidth / 100;
            this.host.viewBottom = bottom * Game.screenHeight / 100;
            break;
         }
         case 73: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            Named named;
            if ((named = GameHelper.findRole(script, varName)) != null) {
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               // Jumps when the values are equal, with the same lookup chain as opcode 1 and the
               // same jump on an unknown name.
               if (named.getValue() == value) {
                  script.line = target - 1;
                  if (DebugFlags.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = GameHelper.findEntry(varName)) != null) {
                  if (entry.count == value) {
                     script.line = target - 1;
                  }
               } else {
                  Role option = GameHelper.findOption(varName);
                  if (option != null) {
                     if (option.extra == value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 74:
            removeTimers(script);
            break;
         case 75: {
            int centerX = script.intArg(0);
            int centerY = script.intArg(1);
            // The camera moves to the given point minus half-values and updateView runs at once,
            // with no gated scrolling.
            this.host.context.map.cameraX = centerX - (Game.selectedIndex >> 1);
            this.host.context.map.cameraY = centerY - (Game.screenHeight >> 1);
            this.host.context.map.updateView();
            break;
         }
         case 76: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            Named named;
            if ((named = GameHelper.findRole(script, varName)) != null) {
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               // Jumps when the value found is strictly less than the argument, with the same
               // lookup chain and the same jump on an unknown name.
               if (named.getValue() < value) {
                  script.line = target - 1;
                  if (DebugFlags.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = GameHelper.findEntry(varName)) != null) {
                  if (entry.count < value) {
                     script.line = target - 1;
                  }
               } else {
                  Role option = GameHelper.findOption(varName);
                  if (option != null) {
                     if (option.extra < value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 77: {
            String varName = script.stringArg(0);
            int value = script.intArg(0);
            int target = script.intArg(1);
            if (DebugFlags.debug) {
               System.out.println(new StringBuffer().append("jms ").append(varName).append(" ").append(value).append(" ").append(target).toString());
            }

            Named named;
            if ((named = GameHelper.findRole(script, varName)) != null) {
               if (DebugFlags.debug) {
                  System.out.println(new StringBuffer().append(named.name).append("=").append(named.getValue()).append("?").append(value).toString());
               }

               // Jumps when the value found is strictly greater than the argument, with the same
               // lookup chain and the same jump on an unknown name.
               if (named.getValue() > value) {
                  script.line = target - 1;
                  if (DebugFlags.debug) {
                     System.out.println(new StringBuffer().append("jump to line ").append(script.line).toString());
                  }
               }
            } else {
               Option entry;
               if ((entry = GameHelper.findEntry(varName)) != null) {
                  if (entry.count > value) {
                     script.line = target - 1;
                  }
               } else {
                  Role option = GameHelper.findOption(varName);
                  if (option != null) {
                     if (option.extra > value) {
                        script.line = target - 1;
                     }
                  } else {
                     script.line = target - 1;
                  }
               }
            }
            break;
         }
         case 78: {
            String scriptName = script.stringArg(0);
            ObjectTable child;
            (child = loadScript(new StringBuffer().append("/").append(scriptName).toString(), Game.player, false)).blocking = true;
            registerScript(child);
            break;
         }
         case 79: {
            boolean visible = script.intArg(0) != 0;
            Game.player.visible2 = visible;
            break;
         }
         case 80: {
            int slot = script.intArg(0);
            int from = script.intArg(1);
            int to = script.intArg(2);
            Mover sprite;
            if ((sprite = this.host.context.map.spriteList.findSprite(slot)) != null) {
               // Records the current frame count and a pending turn before the animation range
               // changes, so the sprite can tell that this range change began a turn.
               sprite.turnFrame = sprite.animation.frameCount;
               sprite.turnPending = true;
               sprite.animation.setRange(from, to);
            }
            break;
         }
         default:
            break;
         }

         // Every command except opcode 52 and the early returns moves on by one line here, and the
         // jump opcodes rely on this.
         script.line++;
         // A looping script recurses to its next command in the same call until a gate returns or
         // opcode 13 starts a wait; each command executed this way adds one stack frame.
         if (script.looping && opcode != 13) {
            runScript(script);
         }

      } else {
         // Reached only for a script that is no longer running; its references are cleared as it
         // leaves the list.
         scripts.removeElement(script);
         script.namedRefs.removeAllElements();
      }
   }

   /**
    * Calls update on each queued event whose label matches the first string argument and then
    * takes it off Game.eventList.
    */
   private static void removeTimers(ObjectTable script) {
      String label = script.stringArg(0);

      for(int i = 0; i < Game.eventList.size(); ++i) {
         Entity event;
         if (label.equals((event = (Entity)Game.eventList.elementAt(i)).label)) {
            event.update();
            Game.eventList.removeElementAt(i);
         }
      }

   }

   // tokens[0] is the target variable, the rest is a postfix expression
   private static void evalExpression(ObjectTable script, String[] tokens) {
      // Operands are kept as strings: names and literals are pushed as they are, and each result
      // goes back as its decimal string, so resolveOperand can handle both. For example,
      // ["x","y","2","*"] pushes "y" and "2", and "*" then pushes the value of y times 2 as text,
      // which is assigned to x.
      Stack stack = new Stack();
      Actor target = GameHelper.findRoleOrEntry(script, tokens[0]);

      for(int i = 1; i < tokens.length; ++i) {
         String token = tokens[i];
         if (token.equals("+") || token.equals("-") || token.equals("*") || token.equals("/")) {
            // The right operand is popped first because postfix order puts it on top of the stack.
            int right = resolveOperand(script, (String)stack.pop());
            int left = resolveOperand(script, (String)stack.pop());
            // "/" is Java integer division, rounding toward zero; a right operand of zero raises
            // ArithmeticException.
            int result = token.equals("+") ? left + right : token.equals("-") ? left - right : token.equals("*") ? left * right : left / right;
            stack.push(new Integer(result).toString());
         } else {
            stack.push(token);
         }
      }

      target.setValue(resolveOperand(script, (String)stack.pop()));
   }

   /**
    * A token that starts with a digit is parsed as a number; otherwise it is a variable, then an
    * entry count, and 0 when neither is found. Unlike the compare opcodes, there is no option
    * lookup here.
    */
   private static int resolveOperand(ObjectTable script, String token) {
      if (Character.isDigit(token.charAt(0))) {
         return Integer.parseInt(token);
      } else {
         Named named;
         if ((named = GameHelper.findRole(script, token)) != null) {
            return named.getValue();
         } else {
            Option entry;
            if ((entry = GameHelper.findEntry(token)) != null) {
               return entry.count;
            } else {
               if (DebugFlags.debug) {
                  System.out.println("get null of calc var");
               }

               return 0;
            }
         }
      }
   }

   /**
    * Int arguments 0 to 4 are kind, tile x, tile y and two further values, and 5 to 7 are two
    * flags and a number; the first string argument is the name passed to addActor.
    */
   private void spawnObject(ObjectTable script) {
      int kind = script.intArg(0);
      int tileX = script.intArg(1);
      int tileY = script.intArg(2);
      int third = script.intArg(3);
      int fourth = script.intArg(4);
      // -1 picks a random free tile
      if (tileX == -1 || tileY == -1) {
         do {
            // Candidates are taken modulo half the map's width and height, and the loop repeats
            // until collisionGrid holds 0 at that tile.
            tileX = FastMath.nextInt() % (this.host.context.map.widthTiles >> 1);
            tileY = FastMath.nextInt() % (this.host.context.map.mapHeight >> 1);
         } while(this.host.context.map.collisionGrid[tileY][tileX] != 0);

         if (DebugFlags.debug) {
            System.out.println(new StringBuffer().append("x=").append(tileX).append(" y=").append(tileY).toString());
         }
      }

      String name = script.stringArg(0);
      boolean firstFlag = script.intArg(5) != 0;
      int sixth = script.intArg(6);
      boolean secondFlag = script.intArg(7) != 0;
      GameHelper.addActor(this.host.context.map, tileX, tileY, third, fourth, kind, firstFlag, name, sixth, secondFlag);
      if (DebugFlags.debug) {
         System.out.println(name);
      }

   }

   /**
    * Game.hp holds the pending key code, with 0 meaning no key. Accepting a key stores it in the
    * variable named Constants.labels[0] and resets hp to 0; otherwise the line moves back by one
    * so the command runs again. debugMode stays true while the command waits.
    */
   private static void waitKey(ObjectTable script) {
      int keyCount = script.intArgs[script.line].length;
      Game.debugMode = true;
      // With no int arguments, any nonzero key is accepted.
      if (keyCount == 0) {
         if (Game.hp != 0) {
            int key = Game.hp;
            Named named;
            // findRole is tried first so an existing variable is updated; the result is put back
            // into Game.cache so the global table holds it either way.
            if ((named = GameHelper.findRole(script, Constants.labels[0])) == null) {
               named = new Named(Constants.labels[0], key);
            } else {
               named.setValue(key);
            }

            Game.cache.put(Constants.labels[0], named);
            Game.debugMode = false;
            Game.hp = 0;
         } else {
            // stay on this line until a key arrives
            script.line--;
         }
      } else {
         int[] keys = new int[keyCount];

         for(int i = 0; i < keys.length; ++i) {
            keys[i] = script.intArg(i);
         }

         boolean matched = false;

         // With int arguments, only a key in that list is accepted; with the list [5, 8], key 5 is
         // taken and key 3 keeps the script waiting.
         for(int i = 0; i < keys.length; ++i) {
            if (Game.hp == keys[i]) {
               matched = true;
            }
         }

         if (!matched) {
            // A key not on the list is left in Game.hp and is not cleared here.
            script.line--;
         } else {
            int key = Game.hp;
            Named named;
            if ((named = GameHelper.findRole(script, Constants.labels[0])) == null) {
               named = new Named(Constants.labels[0], key);
            } else {
               named.setValue(key);
            }

            Game.cache.put(Constants.labels[0], named);
            Game.debugMode = false;
            Game.hp = 0;
         }
      }

      if (DebugFlags.debug) {
         System.out.println(new StringBuffer().append("scan key=").append(Game.hp).toString());
      }

   }

   /**
    * The first string argument is the text and the rest become Game.operandsText options; with
    * three strings there are two options. Setting vibrateOn holds gated scripts until opcode 16
    * clears it.
    */
   private static void showText(ObjectTable script) {
      String text = script.stringArg(0);
      String[] options = new String[script.stringArgs[script.line].length - 1];

      for(int i = 0; i < options.length; ++i) {
         options[i] = script.stringArg(i + 1);
      }

      boolean needsPrefix = true;

      // Text that already starts with one of the GemColors codes keeps its first character; any
      // other text gets a 'D' prefix.
      for(int i = 0; i < GemColors.colorCodes.length; ++i) {
         if (text.charAt(0) == GemColors.colorCodes[i]) {
            needsPrefix = false;
            break;
         }
      }

      if (needsPrefix) {
         text = new StringBuffer().append('D').append(text).toString();
      }

      // The text width is three quarters of the screen minus both margins; with a 240-pixel screen
      // that is 180 minus twice the margin.
      GameHelper.printSplitText(script, text, (Game.screenWidth >> 2) * 3 - (GameState.margin << 1));
      Game.operandsText = options;
      Game.vibrateOn = true;
   }

   /**
    * The first int argument picks the command, and most commands read their value from the first
    * string argument as a decimal integer, so a non-numeric string raises NumberFormatException.
    */
   private void runSystemCommand(ObjectTable script) {
      int command = script.intArg(0);
      String arg = script.stringArg(0);
      switch(command) {
      case 0:
         this.host.context.setStep(Integer.valueOf(arg).intValue());
         return;
      case 1:
         this.host.context.setMode(Integer.valueOf(arg).intValue() != 0);
         return;
      case 2:
         this.host.context.setFlag(Integer.valueOf(arg).intValue() != 0);
         return;
      case 3:
         this.host.context.map.setTarget(true, Integer.valueOf(arg).intValue());
         return;
      case 4:
         Game.setJHintShown(Integer.valueOf(arg).intValue() != 0);
         return;
      case 5: {
         String[] parts;
         // Reads "id,amount" and adds the same Item object to the pool amount times, then posts a
         // message with the count and the item name.
         int itemId = Integer.valueOf((parts = FastMath.split(arg, ","))[0]);
         int amount = Integer.valueOf(parts[1]);
         Item item = new Item(itemId);

         for(int i = 0; i < amount; ++i) {
            Game.pool.add(item);
         }

         GameHelper.addSound(new StringBuffer().append("得到").append(amount).append("个").append(item.name).toString(), false);
         return;
      }
      case 6: {
         String[] parts;
         // Reads "id,flag"; a nonzero flag makes that map animation visible.
         int animId = Integer.valueOf((parts = FastMath.split(arg, ","))[0]);
         int visible = Integer.valueOf(parts[1]);
         this.host.context.map.setAnimVisible(animId, visible != 0);
         return;
      }
      case 7: {
         String textName = script.stringArg(2);
         // String arguments hold, in order, the category, the frame, the text name and an extra
         // value, all but the text parsed as integers; a category of -1 skips the portrait and
         // shows no text.
         int category = Integer.valueOf(script.stringArg(0));
         int frame = Integer.valueOf(script.stringArg(1));
         GameState.extraValue = Integer.valueOf(script.stringArg(3));
         String text = new StringBuffer().append("D").append(textName).toString();
         if (category > -1) {
            String spritePath = Game.categories[category].spritePath;
            GameState.speakerName = Game.categories[category].speakerName;
            // An empty sprite path falls back to the "/H_06" animation; either way the old hudAnim
            // is released before the new one is built at the chosen frame.
            if (spritePath.equals("")) {
               if (GameState.hudAnim != null) {
                  GameState.hudAnim.release();
                  GameState.hudAnim = null;
               }

               (GameState.hudAnim = new Animation("/H_06")).setRange(frame, 1);
               FastMath.setupAnim(GameState.hudAnim, frame);
               GameState.hudImage = GameState.hudAnim.getFrame(frame).getImage();
               GameHelper.printTextLines(text, Game.screenWidth - (GameState.margin << 1));
            } else {
               if (GameState.hudAnim != null) {
                  GameState.hudAnim.release();
                  GameState.hudAnim = null;
               }

               (GameState.hudAnim = new Animation(new StringBuffer().append("/").append(spritePath).toString())).setRange(frame, 1);
               FastMath.setupAnim(GameState.hudAnim, frame);
               GameState.hudImage = GameState.hudAnim.getFrame(frame).getImage();
               GameHelper.printTextLines(text, Game.screenWidth - (GameState.margin << 1));
            }
         }

         // dialogOpen holds gated scripts until it is cleared, which this method never does.
         GameState.dialogOpen = true;
         GameState.scrollPos = 0;
         Game.resetState();
         return;
      }
      case 8:
         Game.setAltMode(Integer.valueOf(arg).intValue() != 0);
         return;
      case 9:
         this.host.context.currentMover().setControlled(Integer.valueOf(arg).intValue() != 0);
         return;
      case 10: {
         Mover mover = this.host.context.currentMover();
         // Sets the current mover's stopped flag from the argument; when it is stopped, the mover
         // also takes the second string argument as its animationKey.
         boolean stopped = Integer.valueOf(arg).intValue() != 0;
         mover.stopped = stopped;
         if (this.host.context.currentMover().stopped) {
            this.host.context.currentMover().animationKey = script.stringArg(1);
            return;
         }
         break;
      }
      case 11:
         Game.setFlagL(Integer.valueOf(arg).intValue() != 0);
         return;
      case 12: {
         String spriteName = script.stringArg(0);
         int intArg1 = script.intArg(1);
         int intArg2 = script.intArg(2);
         int intArg3 = script.intArg(3);
         int intArg4 = script.intArg(4);
         int intArg5 = script.intArg(5);
         boolean wait = script.intArg(6) != 0;
         Widget widget;
         (widget = GameHelper.addSprite(this.host, spriteName, intArg1, intArg2, intArg3, intArg4, intArg5)).text = script.stringArg(1);
         if (wait) {
            this.pendingLoad = widget.animation;
            return;
         }
         break;
      }
      case 13: {
         String text = script.stringArg(0);

         // Layers are searched in the order 0, 1, 2, and only the first Widget whose text matches
         // is removed.
         for(int i = 0; i < this.host.context.map.layer0Sprites.length; ++i) {
            Sprite2 sprite;
            if ((sprite = this.host.context.map.layer0Sprites[i]) instanceof Widget && text.equals(((Widget)sprite).text)) {
               this.host.context.map.removeSpriteAt(sprite, 0);
               return;
            }
         }

         for(int i = 0; i < this.host.context.map.layer1Sprites.length; ++i) {
            Sprite2 sprite;
            if ((sprite = this.host.context.map.layer1Sprites[i]) instanceof Widget && text.equals(((Widget)sprite).text)) {
               this.host.context.map.removeSpriteAt(sprite, 1);
               return;
            }
         }

         for(int i = 0; i < this.host.context.map.layer2Sprites.length; ++i) {
            Sprite2 sprite;
            if ((sprite = this.host.context.map.layer2Sprites[i]) instanceof Widget && text.equals(((Widget)sprite).text)) {
               this.host.context.map.removeSpriteAt(sprite, 2);
               return;
            }
         }

         return;
      }
      case 14:
         // host.blocked holds every script, including those that ignore gates, until it is cleared
         // outside this method.
         this.host.blocked = true;
         return;
      case 15: {
         String first = script.stringArg(0);
         String second = script.stringArg(1);
         int intArg1 = script.intArg(1);
         int intArg2 = script.intArg(2);
         int intArg3 = script.intArg(3);
         int intArg4 = script.intArg(4);
         script.intArg(5);
         GameHelper.addAnimation(first, second, intArg1, intArg2, intArg3, intArg4);
         return;
      }
      case 16: {
         String label = script.stringArg(0);

         for(int i = 0; i < Game.eventList.size(); ++i) {
            Entity event;
            if (label.equals((event = (Entity)Game.eventList.elementAt(i)).label)) {
               event.update();
               Game.eventList.removeElementAt(i);
            }
         }

         return;
      }
      case 17:
         // Commands 17 and 18 differ only in the side offset; both queue a two-second popup and
         // set menuOpen, which holds all scripts.
         this.host.transition(this.host.hero, false, true, false);
         this.host.hero.getSideOffset(15);
         Game.messageQueue.addElement(new TimedPopup("左软键进入系统菜单", 2000, false));
         DisplaySettings.menuOpen = true;
         return;
      case 18:
         this.host.transition(this.host.hero, false, true, false);
         this.host.hero.getSideOffset(13);
         Game.messageQueue.addElement(new TimedPopup("左软键进入系统菜单", 2000, false));
         DisplaySettings.menuOpen = true;
         return;
      case 19:
         // animActive holds all scripts; each command also raises its own flag and fills any empty
         // slots in its range with "/A_13" before zeroing their values.
         this.host.animActive = true;
         this.host.animFlags[0] = true;

         for(int i = 0; i < 4; ++i) {
            if (this.host.animations[i] == null) {
               this.host.animations[i] = new Animation("/A_13");
            }
         }

         for(int i = 0; i < 4; ++i) {
            this.host.animValues[i] = 0;
         }

         return;
      case 20:
         this.host.animActive = true;
         this.host.animFlags[1] = true;
         if (this.host.animations[4] == null) {
            this.host.animations[4] = new Animation("/A_13");
         }

         this.host.animValues[4] = 0;
         return;
      case 21:
         this.host.animActive = true;
         this.host.animFlags[2] = true;

         // Fills slots 5 up to the one before the last, while the reset below covers values 5 to 7
         // only.
         for(int i = 5; i < this.host.animations.length - 1; ++i) {
            if (this.host.animations[i] == null) {
               this.host.animations[i] = new Animation("/A_13");
            }
         }

         for(int i = 5; i < 8; ++i) {
            this.host.animValues[i] = 0;
         }

         return;
      case 22:
         this.host.animActive = true;
         this.host.animFlags[3] = true;
         // Uses only the last slot of the animations array.
         if (this.host.animations[this.host.animations.length - 1] == null) {
            this.host.animations[this.host.animations.length - 1] = new Animation("/A_13");
         }

         this.host.animValues[this.host.animations.length - 1] = 0;
         break;
      default:
         break;
      }
   }

   /**
    * Each entry is a short owner slot, a UTF script path and a short line number; the script is
    * fetched through loadScript, so a cached copy is reused, and its line is set but it is not
    * registered here.
    */
   public final void load(DataInputStream in) throws IOException {
      byte count = in.readByte();

      for(int i = 0; i < count; ++i) {
         Mover scriptOwner = this.host.context.map.spriteList.findSprite(in.readShort());
         ObjectTable script;
         (script = loadScript(in.readUTF(), scriptOwner, false)).line = in.readShort();
      }

   }

   /**
    * Only blocking scripts are saved, and their count is written first as one byte, so a count
    * above 127 wraps to a negative byte. An IOException on that write is ignored.
    */
   public final void bind(SaveWriter writer) {
      int count = 0;

      for(int i = 0; i < scripts.size(); ++i) {
         ObjectTable script;
         if ((script = (ObjectTable)scripts.elementAt(i)).blocking) {
            ++count;
         }
      }

      byte countByte = (byte)count;

      try {
         writer.out.writeByte(countByte);
      } catch (IOException e) {
      }

      for(int i = 0; i < scripts.size(); ++i) {
         ObjectTable script;
         if ((script = (ObjectTable)scripts.elementAt(i)).blocking) {
            // For each blocking script this writes its name, its owner's slot and its current line
            // through the writer's helpers; the owner is cast to Mover.
            writer.writeString(script.name);
            writer.writeShort(((Mover)script.owner).slot);
            writer.writeShort(script.line);
         }
      }

   }
}
