/*
 * Drives one connected player's session: start() prompts for a server until a socket opens,
 * exchanges hellos, retries login until a name is accepted, then runs a CommandHandler on its own
 * thread while the console reads input on the calling thread. Server events (startGame, applyMove,
 * onGameEnded) and console commands (toggleQueue, makeMove, setAiMode) all read and move the
 * shared state and game fields. A game's Player objects are built in startGame, and whenever it
 * becomes our turn the local player's play is called with the board and the next player's scores.
 * The static helpers at the end do wrapped modular arithmetic and decode single-number pushes.
 */
package client;

import commands.CommandHandler;
import commands.Protocol;
import common.ProtocolLineListener;
import console.ConnectionSetup;
import console.ConsoleHandler;
import console.ConsoleIO;
import game.GameResult;
import syvozo.Direction;
import syvozo.MoveSearch;
import syvozo.Push;
import syvozo.PushCompanion;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import network.ProtocolSocket;
import player.AiMode;
import player.NetworkPlayer;
import player.PassingPlayer;
import player.Player;
import player.RankingPlayer;
import util.Checks;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GameClient {
   private final ProtocolSocket connection;
   private final String userName;
   private AiMode aiMode;
   private final boolean autoQueue;
   private final CommandHandler commandHandler;
   private final ConsoleHandler console;
   /**
    * Lobby, queue or game phase; applyMove and setAiMode compare it by enum order, treating
    * IN_GAME and every constant declared after it as being in a game.
    */
   private ClientState state;
   /**
    * Null outside a game; set by startGame and cleared by onGameEnded.
    */
   private GameDetails game;

   /**
    * Tells the user first, then closes the console and the socket, so the message is written while
    * the console is still open.
    */
   public final void shutdown() {
      ConsoleHandler handler = this.console;
      if (handler != null) {
         // the trailing 2 marks the boolean argument as defaulted
         ConsoleHandler.send$default(handler, "Connection to the server has been terminated. Shutting down.", false, 2);
      }

      ConsoleHandler openConsole = this.console;
      if (openConsole != null) {
         openConsole.close();
      }

      this.connection.close();
      System.exit(0);
      // System.exit does not return normally, so this throw only gives the method an ending
      // without a return path.
      throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
   }

   public final void requestPlayerList() {
      this.commandHandler.sendParts(new String[]{"LIST"});
   }

   public final void announcePlayers(List players) {
      Checks.checkNotNullParameter(players, "players");
      ConsoleHandler handler = this.console;
      if (handler != null) {
         // A limit of -1 joins every name with no truncation, so the "..." marker is not used.
         ConsoleHandler.send$default(handler, "Players on the server: " + CollectionsKt.joinToString(players, ", ", "", "", -1, "...", null), false, 2);
      }

   }

   /**
    * Sends the same queue command both to join and to leave; only the local state records which
    * way it went. Returns true when now queued, false when now back in the lobby, and null with a
    * console message in any other state, such as during a game.
    */
   public final Boolean toggleQueue() {
      Boolean result = null;
      if (this.state == ClientState.IN_LOBBY) {
         this.commandHandler.queue();
         this.state = ClientState.QUEUED;
         result = true;
      } else if (this.state == ClientState.QUEUED) {
         this.commandHandler.queue();
         this.state = ClientState.IN_LOBBY;
         result = false;
      } else {
         ConsoleHandler handler = this.console;
         if (handler != null) {
            ConsoleHandler.send$default(handler, "Queuing cannot be toggled at this time.", false, 2);
         }
      }

      return result;
   }

   public final void startGame(MoveSearch board, List playerNames) {
      Checks.checkNotNullParameter(board, "board");
      Checks.checkNotNullParameter(playerNames, "playerNames");
      // Builds one Player per name in the server's order; the capacity is the list size, or 10 if
      // the size cannot be read.
      Collection created = new ArrayList(CollectionsKt.collectionSizeOrDefault(playerNames, 10));
      for (Object item : playerNames) {
         String name = (String)item;
         Player player;
         // Only the entry matching our login name becomes a local player, chosen by the current
         // aiMode; WEAK and STRONG both create a RankingPlayer, and every other name becomes a
         // NetworkPlayer.
         if (Checks.areEqual(name, this.userName)) {
            AiMode mode = this.aiMode;
            switch(mode) {
            case OFF:
               player = new PassingPlayer(name, this);
               break;
            case WEAK:
               player = new RankingPlayer(name, this);
               break;
            case STRONG:
               player = new RankingPlayer(name, this);
               break;
            default:
               throw new NoWhenBranchMatchedException();
            }
         } else {
            player = new NetworkPlayer(name, this);
         }

         created.add(player);
      }

      List players = (List)created;
      // Turn order follows the list order, starting at index 0.
      this.game = new GameDetails(players, board, 0, 4);
      this.state = ClientState.IN_GAME;
      // It is our turn right away only when our name is first in the list. The scores passed are
      // those of the player after the current one.
      if (Checks.areEqual((String)CollectionsKt.first(playerNames), this.userName)) {
         this.state = ClientState.OWN_TURN;
         Player ownPlayer = (Player)CollectionsKt.first(players);
         GameDetails details = this.game;
         Checks.checkNotNull(details);
         ownPlayer.play(board, details.getNextPlayer().getScores());
      }

   }

   public final void showBoard(MoveSearch board) {
      Checks.checkNotNullParameter(board, "board");
      ConsoleHandler handler = this.console;
      if (handler != null) {
         ConsoleHandler.send$default(handler, "Current board:", false, 2);
         ConsoleHandler.send$default(handler, board.formatBoard(), false, 2);
         handler.send("Please enter a move using 'move' and the protocol notation: ", false);
      }

   }

   /**
    * Handles a move typed by the user. It is only tried when a game exists and the state is
    * OWN_TURN; an illegal move is rejected locally without contacting the server, and a legal one
    * is sent to it.
    */
   public final void makeMove(List move) {
      Checks.checkNotNullParameter(move, "move");
      GameDetails details = this.game;
      if (details != null) {
         if (this.state == ClientState.OWN_TURN) {
            if (details.getBoard().isValidMove(move)) {
               this.commandHandler.sendMoves(move);
               // Our turn is over until the server's next move gives it back.
               this.state = ClientState.IN_GAME;
            } else {
               ConsoleHandler handler = this.console;
               if (handler != null) {
                  ConsoleHandler.send$default(handler, "That move was not legal. Please try a different one.", false, 2);
               }

               // Asks the current player to play again, which during OWN_TURN is the local player,
               // since OWN_TURN is only set when the turn holder has our name.
               details.getCurrentPlayer().play(details.getBoard(), details.getNextPlayer().getScores());
            }
            return;
         }
      }

      ConsoleHandler handler = this.console;
      if (handler != null) {
         ConsoleHandler.send$default(handler, "No move can be attempted at this time.", false, 2);
      }

   }

   /**
    * Applies a move received from the server to the shared board. With no game, a state before
    * IN_GAME, or an illegal move, it replies with an error and leaves the board and turn
    * unchanged.
    */
   public final void applyMove(List move) {
      Checks.checkNotNullParameter(move, "move");
      GameDetails current = this.game;
      if (current != null) {
         GameDetails g = current;
         if (this.state.compareTo(ClientState.IN_GAME) >= 0) {
            if (!g.getBoard().isValidMove(move)) {
               this.commandHandler.sendError("Move was illegal.");
               return;
            }

            // makeMove with true returns the scores the move produced; they are credited to the
            // mover before the turn advances, so the order of these three calls matters.
            List scores = g.getBoard().makeMove(move, true);
            g.getCurrentPlayer().addScores(scores);
            g.advanceTurn();
            // If the turn has reached our name, the state switches to OWN_TURN and the local
            // player is asked for a move; otherwise the client waits for the next server move.
            if (g.isTurnOf(this.userName)) {
               this.state = ClientState.OWN_TURN;
               g.getCurrentPlayer().play(g.getBoard(), g.getNextPlayer().getScores());
            }

            return;
         }
      }

      this.commandHandler.sendError("Not in a game to process a move.");
   }

   /**
    * winner has no null check and a null value is printed as "null".
    */
   public final void onGameEnded(GameResult type, String winner) {
      Checks.checkNotNullParameter(type, "type");
      ConsoleHandler handler = this.console;
      if (handler != null) {
         ConsoleHandler.send$default(handler, "Game has ended. Reason for game end is " + type.name() + ". Winner: " + winner + '!', false, 2);
      }

      // Resets to the lobby before auto-queueing, because toggleQueue only queues from IN_LOBBY;
      // reversing these steps would print the "cannot be toggled" message instead.
      this.state = ClientState.IN_LOBBY;
      this.game = null;
      if (this.autoQueue) {
         this.toggleQueue();
      }

   }

   /**
    * The warning during a game does not block the change: the new mode is stored anyway and only
    * takes effect when the next startGame builds the players, since the current game's Player
    * objects already exist.
    */
   public final void setAiMode(AiMode newMode) {
      Checks.checkNotNullParameter(newMode, "newMode");
      if (this.state.compareTo(ClientState.IN_GAME) >= 0) {
         ConsoleHandler handler = this.console;
         if (handler != null) {
            ConsoleHandler.send$default(handler, "AI cannot be toggled for the current game. Toggle will take effect after this game.", false, 2);
         }
      }

      this.aiMode = newMode;
      ConsoleHandler handler = this.console;
      if (handler != null) {
         ConsoleHandler.send$default(handler, "AI is now set to " + this.aiMode.name(), false, 2);
      }

   }

   public GameClient(ConsoleIO wrapper, ProtocolSocket connection, String userName, List serverExtensions, AiMode aiMode, boolean autoQueue) {
      Checks.checkNotNullParameter(wrapper, "wrapper");
      Checks.checkNotNullParameter(connection, "connection");
      Checks.checkNotNullParameter(userName, "userName");
      Checks.checkNotNullParameter(serverExtensions, "serverExtensions");
      Checks.checkNotNullParameter(aiMode, "aiMode");
      this.connection = connection;
      this.userName = userName;
      this.aiMode = aiMode;
      this.autoQueue = autoQueue;
      this.commandHandler = new CommandHandler(this.connection, this);
      this.console = new ConsoleHandler(wrapper, this);
      // The client always begins in the lobby, with no game.
      this.state = ClientState.IN_LOBBY;
   }

   public static final void start() throws IOException {
      InputStream in = System.in;
      Checks.checkNotNullExpressionValue(in, "System.`in`");
      PrintStream out = System.out;
      Checks.checkNotNullExpressionValue(out, "System.out");
      ConsoleIO wrapper = new ConsoleIO(in, out);
      ConnectionSetup initialSetup = new ConnectionSetup(wrapper);

      Socket socketResult = null;
      // Keeps prompting for host and port until a socket opens; a failed connect only prints a
      // message and loops.
      while (socketResult == null) {
         ConnectionDetails details = initialSetup.promptConnection();
         InetAddress address = details.getIp();
         int port = details.getPort();

         try {
            socketResult = new Socket(address, port);
         } catch (IOException e) {
            initialSetup.showMessage("No connection could be established. Please try again.");
         }
      }

      ProtocolSocket connection = new ProtocolSocket(socketResult, new ProtocolLineListener(wrapper));
      Protocol protocol = new Protocol(connection);
      // The client's hello goes out first, then the server's reply is read, yielding the list
      // passed on to the constructor.
      protocol.sendHello();
      List serverExtensions = protocol.receiveHello();

      String userName = null;
      while (userName == null) {
         String username = initialSetup.promptUsername(true);
         // login gives true when the name is accepted, false when it is taken and null for any
         // other reply; only true ends the loop.
         Boolean loginResult = protocol.login(username);
         if (loginResult == null) {
            initialSetup.showMessage("Unexpected response from the server. Please try again.");
         } else if (loginResult) {
            userName = username;
         } else {
            initialSetup.showMessage("That username was already taken. Please pick another.");
         }
      }

      // Every client launched through start() uses the WEAK AI and auto-queue.
      GameClient client = new GameClient(wrapper, connection, userName, serverExtensions, AiMode.WEAK, true);
      (new Thread(client.commandHandler)).start();
      // The command handler now runs on its own thread, so the first queue toggle is made while
      // holding the client's monitor.
      if (client.autoQueue) {
         synchronized(client) {
            client.toggleQueue();
         }
      }

      ConsoleHandler handler = client.console;
      if (handler != null) {
         // Console input is read on the calling thread once setup is done.
         handler.processInput();
      }

   }

   public static final Pair toPair(Object receiver, Object to) {
      return new Pair(receiver, to);
   }

   /**
    * Remainder that is never negative for a positive m: mod(-1, 3) takes -1 % 3 = -1, then returns
    * -1 + 3 = 2.
    */
   private static final int mod(int value, int m) {
      int remainder = value % m;
      if (remainder >= 0) {
         return remainder;
      }
      return remainder + m;
   }

   /**
    * How far value is ahead of other on a cycle of nodeCount positions: with value 10, other 2 and
    * nodeCount 3, the reduced values are 1 and 2, and mod(1 - 2, 3) = 2.
    */
   private static final int wrappedDistance(int value, int other, int nodeCount) {
      return mod(mod(value, nodeCount) - mod(other, nodeCount), nodeCount);
   }

   // Last element of the progression from value towards initial with the given step.
   public static final int stepWrapped(int value, int initial, int step) {
      // For a positive step the result is the largest value reached from value that does not pass
      // initial: value 2, initial 10, step 3 gives 10 - wrappedDistance(10, 2, 3) = 10 - 2 = 8,
      // matching 2, 5, 8. When value already meets or passes initial, initial itself is returned.
      if (step > 0) {
         if (value >= initial) {
            return initial;
         } else {
            return initial - wrappedDistance(initial, value, step);
         }
      } else if (step < 0) {
         if (value <= initial) {
            return initial;
         } else {
            return initial + wrappedDistance(value, initial, -step);
         }
      } else {
          throw new IllegalArgumentException("Step is zero.");
      }
   }

   /**
    * Accepts only decimal integers from 0 up to, but not including, seven times the number of
    * Direction constants; anything parseInt rejects, such as an empty or non-numeric string, gives
    * false instead of throwing.
    */
   private static final boolean isValidProtocolCode(PushCompanion companion, String input) {
      Checks.checkNotNullParameter(companion, "$this$isValidProtocolCode");
      Checks.checkNotNullParameter(input, "input");
      boolean valid;
      try {
         int code = Integer.parseInt(input);
         valid = code >= 0 && code < 7 * Direction.values().length;
      } catch (NumberFormatException e) {
         valid = false;
      }

      return valid;
   }

   /**
    * Decodes one number into a Push: code / 7 picks the direction in the order LEFT, RIGHT, UP,
    * DOWN, and code % 7 is the index. Example: "9" gives 9 / 7 = 1, so RIGHT, and index 9 % 7 = 2.
    * Input that fails the range check returns null.
    */
   public static final Push fromProtocol(PushCompanion companion, String input) {
      Checks.checkNotNullParameter(companion, "$this$fromProtocol");
      Checks.checkNotNullParameter(input, "input");
      if (!isValidProtocolCode(companion, input)) {
         return null;
      } else {
         int code = Integer.parseInt(input);
         Direction parsed;
         switch(code / 7) {
         case 0:
            parsed = Direction.LEFT;
            break;
         case 1:
            parsed = Direction.RIGHT;
            break;
         case 2:
            parsed = Direction.UP;
            break;
         case 3:
            parsed = Direction.DOWN;
            break;
         // Reached only if Direction has more than four constants, since the range check allows
         // seven codes per constant.
         default:
            return null;
         }

         int index = code % 7;
         return new Push(index, parsed);
      }
   }
}
