package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void midletStartsToTitle() throws Exception
    {
        Harness.start();
        assertTrue(Harness.firstScene instanceof TitleState);
    }
}
